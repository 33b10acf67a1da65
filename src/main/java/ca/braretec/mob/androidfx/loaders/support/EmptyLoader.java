/*
 * A loader whose background work does nothing and reports success with no value.
 */
package ca.braretec.mob.androidfx.loaders.support;

import android.content.Context;

import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;

public class EmptyLoader<T> extends AbstractSupportLoader<T> {

    /*** C'TORS ***/
    public EmptyLoader(final Context context) {
        super(context);
    }

    /*** LoaderInterface IMPLEMENTATION ***/
    @Override
    public LoaderResultInterface<T> loadInBackground() {
        // A null success result makes getData return null, so visitData never calls the visitor.
        return getResultFactory().createSuccessResult(null);
    }
}
