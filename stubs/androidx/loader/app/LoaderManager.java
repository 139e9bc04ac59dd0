// Stand-in for AndroidX LoaderManager: the loaders of one activity or fragment by id; results reach the callbacks while that owner lives.
package androidx.loader.app;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Kept as a view model of its owner, so it is cleared when the owner is destroyed; a result that
 * arrives after that, or from a loader since replaced under its id, is dropped.
 */
public class LoaderManager extends ViewModel {

    private final Map<Integer, Loader<?>> loaders = new HashMap<>();
    private final Map<Integer, LoaderCallbacks<?>> callbacks = new HashMap<>();
    private boolean cleared;

    /** The LoaderManager of an activity or fragment. */
    public static LoaderManager getInstance(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner).get(LoaderManager.class);
    }

    /** The loader kept under id, else a new one from callback.onCreateLoader. */
    @SuppressWarnings("unchecked")
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        Loader<D> loader = (Loader<D>) loaders.get(id);
        // Unlike AndroidX, neither a kept nor a new loader is started here, and data already
        // loaded is not delivered again, so the caller must call forceLoad.
        return loader != null ? loader : create(id, args, callback);
    }

    /** Always a new loader from callback.onCreateLoader; the one kept under id is reset. */
    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        reset(id);
        return create(id, args, callback);
    }

    private <D> Loader<D> create(int id, Bundle args, LoaderCallbacks<D> callback) {
        Loader<D> loader = callback.onCreateLoader(id, args);
        loaders.put(id, loader);
        callbacks.put(id, callback);
        loader.registerListener((source, data) -> {
            if (!cleared && loaders.get(id) == source) {
                callback.onLoadFinished(source, data);
            }
        });
        return loader;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void reset(int id) {
        Loader loader = loaders.remove(id);
        LoaderCallbacks callback = callbacks.remove(id);
        if (loader != null) {
            callback.onLoaderReset(loader);
        }
    }

    @Override
    protected void onCleared() {
        cleared = true;
        for (Integer id : new ArrayList<>(loaders.keySet())) {
            reset(id);
        }
    }

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }
}
