// Stand-in for the printer SDK's task result callback (called on the main thread).
package printer;

public interface TaskCallback {
    void onSuccess();

    void onFailure();
}
