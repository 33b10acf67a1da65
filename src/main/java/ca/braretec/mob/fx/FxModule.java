package ca.braretec.mob.fx;

import ca.braretec.mob.fx.utilities.concurrent.contracts.ThreadingPoolServiceInterface;
import ca.braretec.mob.fx.utilities.concurrent.implementations.ThreadingPoolService;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.log.abstracts.AbstractEventTrackingService;
import ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Plain-Java bindings of the fx framework. complete = false: the "threadingpoolconfiguration"
 * config is bound by the application's module.
 */
@Module(
        injects = {
                ThreadingPoolServiceInterface.class,
                EventTrackingServiceInterface.class
        },
        complete = false,
        library = true
)
public class FxModule {

    @Provides
    @Singleton
    public ThreadingPoolServiceInterface provideThreadingPoolService(@Named(ThreadingPoolServiceInterface.THREADING_POOL_CONFIG_NAME) final ConfigProviderInterface config) {
        return new ThreadingPoolService(config);
    }

    // Built on first request: its constructor resolves the logging service from the locator.
    @Provides
    @Singleton
    public EventTrackingServiceInterface provideEventTrackingService() {
        return new AbstractEventTrackingService() {};
    }

    // The unqualified config, whose values are the callers' defaults.
    @Provides
    @Singleton
    public ConfigProviderInterface provideDefaultConfig() {
        return ConfigProviderInterface.DEFAULT_CONFIG_PROVIDER;
    }
}
