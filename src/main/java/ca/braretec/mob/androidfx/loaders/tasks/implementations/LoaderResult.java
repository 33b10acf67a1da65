/*
 * Loader result type with its error type fixed to AbstractException; one constructor stores a
 * value, the other an exception, and both pass it straight to the TaskResult base.
 */
package ca.braretec.mob.androidfx.loaders.tasks.implementations;

import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.tasks.implementations.TaskResult;

public class LoaderResult<V> extends TaskResult<V, AbstractException> implements LoaderResultInterface<V> {
    public LoaderResult(V result) {
        super(result);
    }
    public LoaderResult(AbstractException exception) {
        super(exception);
    }
}
