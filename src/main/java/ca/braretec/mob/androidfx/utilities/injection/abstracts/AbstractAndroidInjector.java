/*
 * Gives Android injectors a context provider, supplied once at construction and kept for the
 * injector's life in a final field; subclasses reach it through getContextProvider.
 */
package ca.braretec.mob.androidfx.utilities.injection.abstracts;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.fx.utilities.injection.abstracts.AbstractInjector;

public abstract class AbstractAndroidInjector<T> extends AbstractInjector<T>{

    private final ContextProviderInterface mContextProvider;

    protected ContextProviderInterface getContextProvider(){
        return mContextProvider;
    }

    protected AbstractAndroidInjector(final ContextProviderInterface pContextProvider){
        mContextProvider = pContextProvider;
    }
}
