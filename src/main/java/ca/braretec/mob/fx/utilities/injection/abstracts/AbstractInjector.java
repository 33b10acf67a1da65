package ca.braretec.mob.fx.utilities.injection.abstracts;

import ca.braretec.mob.fx.utilities.injection.contracts.InjectorInterface;

/**
 * Injectable type definition
 * @param <T> The type to inject
 */
public abstract class AbstractInjector<T> implements InjectorInterface<T> {
}
