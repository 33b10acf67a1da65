package ca.braretec.mob.androidfx.loaders;

import android.support.v4.content.Loader;

public final class LoaderHelper {
    /**
     * Reload the specified loader. Call recycleLoader() first and then startLoading() at the end.
     * @param loader - The loader to reload.
     * @return Return the loader for which the reloading process was applied, to support method call chaining.
     */
    public static LoaderInterface<?> reloadLoader(LoaderInterface<?> loader) {
        loader = recycleLoader(loader);
        // Loading starts only after recycleLoader has forced a fresh load.
        loader.startLoading();
        return loader;
    }

    /**
     * Recycle the specified loader. If the loader is started, abandon and reset it first,
     * then force a new load.
     * @param loader - The loader to recycle.
     * @return Return the loader recycled, to support method call chaining.
     */
    public static LoaderInterface<?> recycleLoader(LoaderInterface<?> loader) {
        // Only a started loader is abandoned and reset, dropping its current run; an unstarted one
        // goes straight to forceLoad.
        if (loader.isStarted()) {
            loader.abandon();
            loader.reset();
        }

        loader.forceLoad();

        return loader;
    }

    /**
     * Applies the same recycling steps to a support library Loader.
     */
    public static Loader<?> recycleLoader(Loader<?> loadable) {
        if (loadable.isStarted()) {
            loadable.abandon();
            loadable.reset();
        }

        loadable.forceLoad();

        return loadable;
    }
}
