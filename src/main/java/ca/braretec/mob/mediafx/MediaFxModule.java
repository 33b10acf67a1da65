/*
 * Declares for Dagger 1 how the media layer's services are built and wired. It provides a
 * deserializer, then a validation API service built from a named config, that deserializer and
 * device info, then a media facade over that service, and finally a media loader over the facade
 * and a context provider. The first three are singletons, while each loader request gets a new
 * instance.
 */
package ca.braretec.mob.mediafx;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface;
import ca.braretec.mob.mediafx.business.implementations.MediaFacade;
import ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface;
import ca.braretec.mob.mediafx.client.implementations.ValidationMediaApiService;
import ca.braretec.mob.mediafx.controllers.loaders.MediaLoader;
import ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * complete is false because the context provider, device info and named config must come from
 * another module in the same graph; library is true so that unused provisions are not flagged.
 */
@dagger.Module(
        complete = false,
        library = true,
        injects = {
                GenericStaticDeserializer.class,
                ValidationMediaApiServiceInterface.class,
                MediaFacadeInterface.class,
                MediaLoader.class
        }
)
public class MediaFxModule
{
    @Provides
    @Singleton
    public GenericStaticDeserializer provideGenericStaticDeserializerService()
    {
        return new GenericStaticDeserializer();
    }

    @Provides
    @Singleton
    public ValidationMediaApiServiceInterface provideValidationMediaApiService(@Named("validationmediaapiconfiguration") ConfigProviderInterface apiConfig,
                                                                               GenericStaticDeserializer staticDeserializer,
                                                                               DeviceDynamicInfoInterface deviceDynamicInfo)
    {
        return new ValidationMediaApiService(apiConfig, staticDeserializer, deviceDynamicInfo);
    }

    @Provides
    @Singleton
    public MediaFacadeInterface provideMediaFacadeProvider(ValidationMediaApiServiceInterface validationMediaApiService)
    {
        return new MediaFacade(validationMediaApiService);
    }

    // Not @Singleton, so each injection point gets its own loader; the MediaLoader constructor
    // takes the facade before the context provider.
    @Provides
    public MediaLoader provideMediaLoaderProvider(ContextProviderInterface contextProvider,
                                                  MediaFacadeInterface mediaFacade)
    {
        return new MediaLoader(mediaFacade, contextProvider);
    }
}
