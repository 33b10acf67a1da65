package ca.braretec.mob.fx.utilities.log.config;

import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.config.contracts.DynamicConfigProviderInterface;
import ca.braretec.mob.fx.utilities.log.LogEventType;

import javax.inject.Singleton;

/**
 * Configuration for the LoggingServiceInterface
 */
@Singleton
public class LoggingServiceConfig implements ConfigProviderInterface, DynamicConfigProviderInterface {

    //--------------------------------------------------------------------------------------
    // Private
    //--------------------------------------------------------------------------------------

    private final LogEventType mMinimumLogLevel;

    //--------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------

    /**
     * Default constructor
     * @param minimumLogLevel Minimum log level
     */
    public LoggingServiceConfig(LogEventType minimumLogLevel) {
        // A null level is not rejected here. getValue dereferences it, so a null level would throw
        // NullPointerException on the first lookup.
        mMinimumLogLevel = minimumLogLevel;
    }

    //--------------------------------------------------------------------------------------
    // ConfigProviderInterface overrides
    //--------------------------------------------------------------------------------------

    /**
     * Obtains the value for a key
     * @param key The key to match
     * @param defaultValue The default value
     * @param <T> Type of the value
     * @return The value for that key
     */
    @Override
    public <T> T getValue(String key, T defaultValue, Class<T> valueType) {

        // Every key returns the same value, the minimum level's int value, and defaultValue is
        // never used. Unless valueType accepts the boxed result of getIntValue, Class.cast throws
        // ClassCastException.
        return valueType.cast(mMinimumLogLevel.getIntValue());

    }

    /**
     * Sets the value for a key
     * @param key The key to match
     * @param value The value to set
     * @param <T> Type of the value
     */
    @Override
    public <T> void setValue(String key, T value) {

    }
}
