/*
 * Fluent builder holding a creation handler, a completion handler and a loader builder, each null
 * until set, for subclasses to combine in build(Context). Each setter returns this, so calls can
 * be chained in any order before build.
 */
package ca.braretec.mob.androidfx.loaders;

import android.content.Context;
import android.os.Bundle;

public abstract class AbstractLoaderHandlerBuilder<T> {
    /**
     * Carries a context and execution, set before onCreation, which creates the loader for a given
     * id and arguments.
     */
    public static abstract class LoaderCreationHandler<T> {
        private Context mContext;
        private AbstractLoaderBuilder.LoaderExecution<T> mExecution;

        public Context getContext() {
            return mContext;
        }

        public LoaderCreationHandler<T> setContext(Context context) {
            mContext = context;
            return this;
        }

        public AbstractLoaderBuilder.LoaderExecution<T> getExecution() {
            return mExecution;
        }

        public LoaderCreationHandler<T> setExecution(AbstractLoaderBuilder.LoaderExecution<T> execution) {
            mExecution = execution;
            return this;
        }

        public abstract LoaderInterface<T> onCreation(int loadingId, Bundle arguments);
    }

    /**
     * Receives the loaded data together with the loader that produced it.
     */
    public static abstract class LoaderCompletionHandler<T> {
        public abstract void onCompletion(T data, LoaderInterface<T> loader);
    }

    private LoaderCreationHandler<T> mCreationHandler;
    private LoaderCompletionHandler<T> mCompletionHandler;
    private AbstractLoaderBuilder<T> mLoaderBuilder;

    public AbstractLoaderHandlerBuilder<T> setLoaderBuilder(AbstractLoaderBuilder<T> loaderBuilder) {
        mLoaderBuilder = loaderBuilder;

        return this;
    }

    public AbstractLoaderBuilder<T> getLoaderBuilder() {
        return mLoaderBuilder;
    }

    public LoaderCreationHandler<T> getCreationHandler() {
        return mCreationHandler;
    }

    public AbstractLoaderHandlerBuilder<T> setCreationHandler(LoaderCreationHandler<T> creationHandler) {
        mCreationHandler = creationHandler;

        return this;
    }

    public LoaderCompletionHandler<T> getCompletionHandler() {
        return mCompletionHandler;
    }

    public AbstractLoaderHandlerBuilder<T> setCompletionHandler(LoaderCompletionHandler<T> completionHandler) {
        mCompletionHandler = completionHandler;
        return this;
    }

    /**
     * Subclasses assemble the handler here from whatever handlers and loader builder were set.
     */
    protected abstract LoaderHandlerInterface<T> build(Context context);
}
