/*
 * Contract for reading typed config values by key with a fallback; the default provider ignores
 * the key and returns the fallback.
 */
package ca.braretec.mob.fx.utilities.config.contracts;

public interface ConfigProviderInterface {
    public static final ConfigProviderInterface DEFAULT_CONFIG_PROVIDER = new ConfigProviderInterface() {
        @Override
        public <T> T getValue(String key, T defaultValue, Class<T> valueType) {
            return defaultValue;
        }
    };

    <T> T getValue(String key, T defaultValue, Class<T> valueType);
}
