package ca.cyletra.android.config;

import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.config.contracts.DynamicConfigProviderInterface;

import javax.inject.Singleton;

/**
 * ValidationMedia API service configuration
 */
@Singleton
public class ValidationMediaApiServiceConfig implements ConfigProviderInterface,
        DynamicConfigProviderInterface {

    /**
     * Recognised keys replace the caller's default, and any other key (including null) returns
     * defaultValue unchanged. valueType.cast throws ClassCastException if T cannot hold a String, for
     * example when "host" is requested as Integer.
     */
    @Override
    public <T> T getValue(String key, T defaultValue, Class<T> valueType) {
        // @formatter:off
        if ("protocol".equals(key)) {
            defaultValue = valueType.cast("https");
        } else if ("host".equals(key)) {
            defaultValue = valueType.cast("api.example");
        } else if ("api".equals(key)) {
            defaultValue = valueType.cast("validationMedia");
        } else if ("version".equals(key)) {
            defaultValue = valueType.cast("v1");
        }
        // @formatter:on
        return defaultValue;
    }

    @Override
    public <T> void setValue(String key, final T value) {
    }

}
