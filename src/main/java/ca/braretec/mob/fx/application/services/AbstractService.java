package ca.braretec.mob.fx.application.services;

import ca.braretec.mob.fx.application.AbstractSingleton;
import ca.braretec.mob.fx.errors.AbstractException;

/**
 * Abstract BaseService
 */
public abstract class AbstractService extends AbstractSingleton implements ServiceInterface {
    /**
     * Volatile so a reload flagged on one thread is seen by other threads calling
     * isReloadingConfig.
     */
    volatile boolean mIsReloadingConfig;

    /**
     * Returns true if the config is being reloaded
     * @return
     */
    protected boolean isReloadingConfig(){ return mIsReloadingConfig; }

    /**
     * Set the flag indicating that the config is being reloaded
     * @param flag
     */
    private void setIsReloadingConfig(boolean flag){ mIsReloadingConfig = flag; }

    /**
     * Reload the service config
     * @throws AbstractException
     */
    @Override
    public final void reloadConfig() throws AbstractException {
        // Set before loadConfig runs, so loadConfig can tell a reload from the first load.
        setIsReloadingConfig(true);

        try {
            loadConfig();
        } finally {
            setIsReloadingConfig(false);
        }
    }

    /**
     * Load or reload the service config
     * @throws AbstractException if an error occurs
     */
    protected abstract void loadConfig() throws AbstractException;

}
