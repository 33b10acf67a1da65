/*
 * Contract exposing a logging service, implemented by FxLocatorExtensionPoint through a service
 * locator.
 */
package ca.braretec.mob.fx.servicelocator.contracts;

import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

public interface LocatorExtensionPointInterface {
    LoggingServiceInterface getLoggingService();
}
