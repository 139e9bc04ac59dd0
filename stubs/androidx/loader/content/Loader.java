// Stand-in for AndroidX Loader: loads data for a LoaderManager and hands each result to it.
package androidx.loader.content;

import android.content.Context;

public class Loader<D> {

    private final Context context;
    private OnLoadCompleteListener<D> listener;

    public Loader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The application context. */
    public Context getContext() {
        return context;
    }

    /** The LoaderManager sets the one listener that gets the results. */
    public void registerListener(OnLoadCompleteListener<D> listener) {
        // AndroidX throws IllegalStateException when a listener is already registered; this stub
        // replaces it.
        this.listener = listener;
    }

    /** Starts a load now; the result comes through deliverResult. */
    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    /** Hands a result to the listener; call on the main thread. */
    public void deliverResult(D data) {
        if (listener != null) {
            listener.onLoadComplete(this, data);
        }
    }

    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }
}
