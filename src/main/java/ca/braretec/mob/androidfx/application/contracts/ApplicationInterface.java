package ca.braretec.mob.androidfx.application.contracts;

import ca.braretec.mob.fx.servicelocator.contracts.ServiceProvider;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;

/**
 * An interface defining how our application should behave
 */
public interface ApplicationInterface extends ServiceProvider {

    /**
     * Accessor on a per name application configurations
     * @return a configuration provider instance which will then
     * give access to per key config vaules
     */
    ConfigProviderInterface getConfig(final String configName);

    /**
     * Accessor of the application environment allowing access to it systems in a centralized way
     * @return the system environment provider
     */
    ContextProviderInterface getContextProvider();

    /**
     * Initializes (or Re-Initializes) this application. This is expected to be done while the
     * application
     * at @param splashScreen stage or screen.
     * @return
     */
    ApplicationInterface initializeApp(SplashScreenActivityInterface splashScreen);

    /**
     * Accessor to the initialized state
     */
    boolean isInitialized();

}
