/*
 * Builds support-library LoaderManager callbacks from handler builders and hands this provider's
 * status aggregator to each handler builder's loader builder. createSupportLoaderHandler checks
 * the builder type, sets the aggregator, then builds the callbacks. Those callbacks create their
 * loader from the builder's creation handler when one is set, or else from its loader builder.
 * They pass finished data, together with the loader, to the builder's completion handler.
 */
package ca.braretec.mob.androidfx.loaders.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ca.braretec.mob.androidfx.loaders.AbstractLoaderBuilder;
import ca.braretec.mob.androidfx.loaders.AbstractLoaderHandlerBuilder;
import ca.braretec.mob.androidfx.loaders.AbstractLoaderProvider;
import ca.braretec.mob.androidfx.loaders.LoaderHandlerInterface;
import ca.braretec.mob.androidfx.loaders.LoaderInterface;
import ca.braretec.mob.androidfx.loaders.status.LoadersStatusAggregatorInterface;

public abstract class SupportLoaderProvider extends AbstractLoaderProvider implements SupportLoaderProviderInterface {

    /*** MEMBERS ***/
    private final LoadersStatusAggregatorInterface mStatusAggregator;

    /*** C'TORS ***/
    public SupportLoaderProvider(final LoadersStatusAggregatorInterface statusAggregator) {
        super();

        this.mStatusAggregator = statusAggregator;
    }

    /*** SupportLoaderProviderInterface IMPLEMENTATION ***/
    @Override
    public <T> LoaderManager.LoaderCallbacks<T> createSupportLoaderHandler(final Context context, final AbstractLoaderHandlerBuilder<T> loaderHandlerBuilder, final Class<T> klass) {
        // Only a SupportLoaderHandlerBuilder can produce these callbacks; any other builder, or
        // null, fails here with IllegalArgumentException before anything is changed.
        if (!(loaderHandlerBuilder instanceof SupportLoaderHandlerBuilder)) {
            throw new IllegalArgumentException("The builder passed in parameter is not a SupportHandlerLoaderBuilder");
        }

        // Hand the status aggregator to the loader builder before building
        ((SupportLoaderBuilder)loaderHandlerBuilder.getLoaderBuilder()).setStatusAggregator(this.mStatusAggregator);

        // The cast to LoaderCallbacks holds because build returns an anonymous
        // SupportLoaderHandler, which implements that interface.
        return (LoaderManager.LoaderCallbacks<T>)((SupportLoaderHandlerBuilder)loaderHandlerBuilder).build(context);
    }

    /*** CLASSES ***/
    public static class SupportLoaderHandlerBuilder<T> extends AbstractLoaderHandlerBuilder<T> {
        /**
         * Each call makes a new handler tied to this builder and the given context; the builder's
         * handlers are looked up on every callback, not copied at build time.
         */
        @Override
        protected LoaderHandlerInterface<T> build(final Context context) {
            return new SupportLoaderHandler<T>() {

                @Override
                public Loader<T> onCreateLoader(int id, Bundle args) {
                    // We need to distinguish the creation handler from the loaderBuilder
                    Loader<T> builtLoader = null;
                    // A set creation handler wins and receives the raw id and args; the loader
                    // builder path ignores both and uses the captured context.
                    if (SupportLoaderHandlerBuilder.this.getCreationHandler() != null) {
                        builtLoader = (Loader<T>)SupportLoaderHandlerBuilder.this.getCreationHandler().onCreation(id, args);
                    } else {
                        builtLoader = (Loader<T>)((SupportLoaderBuilder<T>)SupportLoaderHandlerBuilder.this.getLoaderBuilder()).build(context);
                    }

                    return builtLoader;
                }

                @Override
                public void onLoadFinished(Loader<T> loader, T data) {
                    // The loader is cast to LoaderInterface, so a loader that does not implement
                    // it throws ClassCastException here.
                    SupportLoaderHandlerBuilder.this.getCompletionHandler().onCompletion(data, (LoaderInterface<T>)loader);
                }

                @Override
                public void onLoaderReset(Loader<T> loader) {
                }
            };
        }
    }

    /**
     * Loader builder that holds the status aggregator pushed in by SupportLoaderProvider, for
     * subclasses to read when building.
     */
    public static class SupportLoaderBuilder<T> extends AbstractLoaderBuilder<T> {
        /*** MEMBERS ***/
        private LoadersStatusAggregatorInterface mStatusAggregator;

        /*** PROPERTIES ***/
        protected LoadersStatusAggregatorInterface getStatusAggregator() {
            return this.mStatusAggregator;
        }

        /**
         * Returns this so setter calls can be chained.
         */
        protected SupportLoaderBuilder<T> setStatusAggregator(final LoadersStatusAggregatorInterface value) {
            this.mStatusAggregator = value;

            return this;
        }

        /*** AbstractLoaderBuilder IMPLEMENTATION ***/
        @Override
        protected LoaderInterface<T> build(Context context) {
            return null;
        }
    }
}
