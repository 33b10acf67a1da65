/*
 * Base loader on the framework AsyncTaskLoader, yielding wrapped results; loadInBackground returns
 * null until a subclass overrides it.
 */
package ca.braretec.mob.androidfx.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;

public abstract class AbstractLoader<T> extends AsyncTaskLoader<LoaderResultInterface<T>> implements LoaderInterface<T> {

    public AbstractLoader(Context context) {
        super(context);
    }

    @Override
    public LoaderResultInterface<T> loadInBackground() {
        return null;
    }
}
