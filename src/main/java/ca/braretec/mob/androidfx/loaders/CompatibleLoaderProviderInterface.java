/*
 * Creates a loader handler from a builder and result type class.
 */
package ca.braretec.mob.androidfx.loaders;

public interface CompatibleLoaderProviderInterface {
    <T> LoaderHandlerInterface<T> createCompatibleLoaderHandler(LoaderProvider.LoaderBuilder<T> loaderBuilder, Class<T> typeClass);
}
