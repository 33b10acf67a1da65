/*
 * Creates loader results that hold either a value on success or an AbstractException on failure.
 */
package ca.braretec.mob.androidfx.loaders.tasks.factory.contracts;

import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;

public interface LoaderTaskResultFactoryInterface {
    <V> LoaderResultInterface<V> createSuccessResult(V result);
    <V> LoaderResultInterface<V> createErrorResult(AbstractException exception);
}
