/*
 * Lists the kinds of configuration change; orientation is the only one.
 */
package ca.braretec.mob.androidfx.activities;

public enum ConfigurationChangeType {
    ORIENTATION
}
