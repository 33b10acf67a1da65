/*
 * Extends the locator extension point for Android and tags it with the Android marker interface;
 * the constructor only passes the service locator to the base class.
 */
package ca.braretec.mob.androidfx.servicelocator.implementations;

import ca.braretec.mob.androidfx.servicelocator.contracts.AndroidFxLocatorExtensionInterface;
import ca.braretec.mob.fx.servicelocator.contracts.ServiceLocatorInterface;
import ca.braretec.mob.fx.servicelocator.implementations.FxLocatorExtensionPoint;

public class AndroidFxLocatorExtensionPoint extends FxLocatorExtensionPoint implements AndroidFxLocatorExtensionInterface
{
    public AndroidFxLocatorExtensionPoint(ServiceLocatorInterface serviceLocator)
    {
        super(serviceLocator);
    }
}
