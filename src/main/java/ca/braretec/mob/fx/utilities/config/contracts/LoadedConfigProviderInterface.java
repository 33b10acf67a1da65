/*
 * Contract for loading typed config values by key, which may fail with an AbstractException; the
 * default provider returns the fallback cast to the requested type.
 */
package ca.braretec.mob.fx.utilities.config.contracts;

import ca.braretec.mob.fx.errors.AbstractException;

public interface LoadedConfigProviderInterface {
    public static final LoadedConfigProviderInterface DEFAULT_CONFIG_PROVIDER = new LoadedConfigProviderInterface() {

        @Override
        public <T> T loadValue(String key, T defaultValue, Class<T> valueType) {
            return valueType.cast(defaultValue);
        }
    };

    <T> T loadValue(String key, T defaultValue, Class<T> valueType) throws AbstractException;
}
