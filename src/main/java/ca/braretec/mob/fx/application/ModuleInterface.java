package ca.braretec.mob.fx.application;

import ca.braretec.mob.fx.servicelocator.contracts.ServiceProvider;

/**
 * Modules should register their dependencies via the ServiceProvider interface
 */
public interface ModuleInterface extends ServiceProvider {
}
