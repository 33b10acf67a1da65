/*
 * Narrows the generic task result so that its error type is AbstractException.
 */
package ca.braretec.mob.androidfx.loaders.tasks.contracts;

import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.tasks.contracts.TaskResultInterface;

public interface LoaderResultInterface<V> extends TaskResultInterface<V, AbstractException> {
}
