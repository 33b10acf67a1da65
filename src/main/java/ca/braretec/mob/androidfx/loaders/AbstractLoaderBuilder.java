package ca.braretec.mob.androidfx.loaders;

import android.content.Context;

/**
 * Holds the execution a loader runs. The setter returns this for chaining, and build creates the
 * loader for a context.
 */
public abstract class AbstractLoaderBuilder<T> {
    public abstract static class LoaderExecution<T> {
        public abstract T execute();
    }

    private LoaderExecution<T> mExecution;

    public LoaderExecution<T> getExecution() {
        return mExecution;
    }

    public AbstractLoaderBuilder<T> setExecution(LoaderExecution<T> execution) {
        mExecution = execution;
        return this;
    }



    /**
     * Build the loader with its parameters build with the builder.
     * @param context - The android component for which the loader is processed.
     * @return Return an instance of the loader.
     */
    protected abstract LoaderInterface<T> build(Context context);
}
