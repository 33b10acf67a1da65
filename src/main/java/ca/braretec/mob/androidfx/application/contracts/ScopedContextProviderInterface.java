package ca.braretec.mob.androidfx.application.contracts;

import android.content.Context;

/**
 * Hands out a context along with a check of whether it may still be used.
 */
public interface ScopedContextProviderInterface {

    /**
     * Method to tell us whether the current scoped context from which we obtained it is still valid
     * for use
     * @return true of false depending on the current validation state of this context
     */
    boolean isContextValid();

    /**
     * Returns the current scoped context
     * @return the current scoped context.
     */
    Context getScopedContext();
}
