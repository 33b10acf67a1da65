package ca.braretec.mob.androidfx.loaders;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLoaderProvider implements CompatibleLoaderProviderInterface {

    /**
     * Weak references let tracked loaders be garbage collected, so an entry can read null later.
     * Duplicates are not checked.
     */
    private final List<WeakReference<LoaderInterface<?>>> mLoadersList;

    public AbstractLoaderProvider() {
        mLoadersList = new ArrayList<>();
    }

    /**
     * Store internally an instance of the loader that is provided.
     * @param loader - The loader to store.
     * @return Return the loader provided to store, to support method call chaining.
     */
    protected LoaderInterface<?> addLoader(LoaderInterface<?> loader) {
        mLoadersList.add(new WeakReference<LoaderInterface<?>>(loader));
        return loader;
    }

    /**
     * Provide the list of loaders created with this provider for various operation such as
     * cleanup etc.
     * @return The list of loaders referenced.
     */
    protected List<WeakReference<LoaderInterface<?>>> getLoaders() {
        // This is the internal list itself, not a copy.
        return mLoadersList;
    }   

    protected <T> LoaderInterface<T> createLoader(AbstractLoaderBuilder<T> loaderBuilder) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    public <T> LoaderHandlerInterface<T> createLoaderHandler(AbstractLoaderHandlerBuilder<T> loaderHandlerBuilder) {
        throw new UnsupportedOperationException("not implemented yet");
    }

}
