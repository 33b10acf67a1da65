package ca.braretec.mob.fx.application.services;

import ca.braretec.mob.fx.errors.AbstractException;

/**
 *  Interface for a service
 */
public interface ServiceInterface {
    /**
     * Reload this service config
     * @throws AbstractException
     */
    void reloadConfig() throws AbstractException;
}
