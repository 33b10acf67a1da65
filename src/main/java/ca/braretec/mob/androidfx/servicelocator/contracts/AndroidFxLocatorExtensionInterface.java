/*
 * Empty marker interface with no members; AndroidFxLocatorExtensionPoint implements it.
 */
package ca.braretec.mob.androidfx.servicelocator.contracts;

public interface AndroidFxLocatorExtensionInterface
{
}
