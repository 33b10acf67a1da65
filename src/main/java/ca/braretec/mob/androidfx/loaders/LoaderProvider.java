/*
 * Abstract provider joining both provider contracts; its builder yields loaders whose visitData
 * does nothing and whose background load returns null.
 */
package ca.braretec.mob.androidfx.loaders;

import android.content.Context;

import ca.braretec.mob.fx.errors.AbstractException;

public abstract class LoaderProvider extends AbstractLoaderProvider implements LoaderProviderInterface  {
    /**
     * An inner, non-static class, so each builder needs an enclosing LoaderProvider instance.
     */
    public abstract class LoaderBuilder<T> extends AbstractLoaderBuilder<T> {
        @Override
        protected LoaderInterface<T> build(Context context) {
            return new AbstractLoader<T>(context) {
                @Override
                public void visitData(DataVisitorInterface<T> dataVisitor) throws AbstractException {

                }
            };
        }
    }
}
