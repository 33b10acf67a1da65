/*
 * Dagger 1 module that supplies MediaPlaybackProviderInterface as a MediaPlaybackProvider built
 * from an injected ContextProviderInterface. It is marked incomplete and library, and includes
 * MediaFxModule.
 */
package ca.braretec.mob.videofx;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.mediafx.MediaFxModule;
import ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface;
import ca.braretec.mob.videofx.playback.implementations.MediaPlaybackProvider;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false,
        library = true,
        includes = { MediaFxModule.class },
        injects = MediaPlaybackProviderInterface.class)

public class VideoFxModule
{
    // With @Singleton, one provider is built per object graph and then reused on every injection.
    @Provides
    @Singleton
    public MediaPlaybackProviderInterface provideVideoPlaybackProvider(
            ContextProviderInterface contextProvider)
    {
        return new MediaPlaybackProvider(contextProvider);
    }
}
