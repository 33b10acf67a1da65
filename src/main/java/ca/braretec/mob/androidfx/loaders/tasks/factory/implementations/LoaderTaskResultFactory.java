/*
 * Implements the result factory by wrapping the given value or exception in a new LoaderResult on
 * every call.
 */
package ca.braretec.mob.androidfx.loaders.tasks.factory.implementations;

import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.androidfx.loaders.tasks.factory.contracts.LoaderTaskResultFactoryInterface;
import ca.braretec.mob.androidfx.loaders.tasks.implementations.LoaderResult;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.factory.implementations.AbstractObjectFactory;

import javax.inject.Singleton;

@Singleton
public class LoaderTaskResultFactory extends AbstractObjectFactory implements LoaderTaskResultFactoryInterface {
    @Override
    public <V> LoaderResultInterface<V> createSuccessResult(V result) {
        // Because the argument is typed V, the value constructor is chosen even when the value is
        // null, as it is when called from EmptyLoader.
        return new LoaderResult<>(result);
    }

    @Override
    public <V> LoaderResultInterface<V> createErrorResult(AbstractException exception) {
        return new LoaderResult<>(exception);
    }
}
