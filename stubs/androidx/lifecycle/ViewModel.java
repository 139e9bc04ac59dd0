// Stand-in for AndroidX ViewModel: an object kept for the life of one activity or fragment.
package androidx.lifecycle;

public abstract class ViewModel {

    /** Called once when its owner is destroyed. */
    protected void onCleared() {
    }
}
