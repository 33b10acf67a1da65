/*
 * No-op handler base: creates no loader (null) and ignores finish and reset, so subclasses
 * override only the callbacks they need.
 */
package ca.braretec.mob.androidfx.loaders;

import android.content.Context;
import android.os.Bundle;

public abstract class AbstractLoaderHandler<T> implements LoaderHandlerInterface<T>  {

    @Override
    public LoaderInterface<T> onCreateLoader(Context context, int loadingId, Bundle arguments) {
        return null;
    }

    @Override
    public void onLoadFinished(LoaderInterface<T> loader) {

    }

    @Override
    public void onLoaderReset(LoaderInterface<T> loader) {

    }

}
