// Stand-in for AndroidX AsyncTaskLoader: loadInBackground runs on a worker thread, its result is delivered on the main thread.
package androidx.loader.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AsyncTaskLoader<D> extends Loader<D> {

    private static final Executor WORKERS = Executors.newCachedThreadPool();

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    /** Runs on a worker thread; its return value goes to deliverResult. */
    public abstract D loadInBackground();

    @Override
    protected void onForceLoad() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Each call starts another task; AndroidX cancels the running load first.
        WORKERS.execute(() -> {
            D data = loadInBackground();
            mainThread.post(() -> deliverResult(data));
        });
    }
}
