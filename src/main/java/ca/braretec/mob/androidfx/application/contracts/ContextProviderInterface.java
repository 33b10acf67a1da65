package ca.braretec.mob.androidfx.application.contracts;

import android.content.Context;

/**
 * An interface used to allow tasks and or services to access the system scope context
 */
public interface ContextProviderInterface {

    /**
     * Accessor to the application context.
     * @return the system wide context
     */
    Context getScopeContext();

}
