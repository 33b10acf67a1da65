/*
 * Contract for storing a config value of any type under a key.
 */
package ca.braretec.mob.fx.utilities.config.contracts;

public interface DynamicConfigProviderInterface {
    <T> void setValue(String key, T value);
}
