/*
 * Starts playback by opening MediaPlayerActivity with the request in its intent. The context for
 * this comes from the injected context provider at call time.
 */
package ca.braretec.mob.videofx.playback.implementations;

import android.content.Context;
import android.content.Intent;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.videofx.controllers.activities.MediaPlayerActivity;
import ca.braretec.mob.videofx.playback.contracts.MediaPlaybackProviderInterface;

public class MediaPlaybackProvider implements MediaPlaybackProviderInterface {

    private final ContextProviderInterface mContextProvider;

    public MediaPlaybackProvider(ContextProviderInterface contextProvider) {
        mContextProvider = contextProvider;
    }

    @Override
    public void launchPlayback(MediaPlaybackRequestEntity mediaPlaybackRequest) {
        final Context context = mContextProvider.getScopeContext();
        final Intent intent = new Intent(context, MediaPlayerActivity.class);

        // The activity reads the request back from this extra key.
        intent.putExtra(MediaPlayerActivity.MEDIA_PLAYBACK_REQUEST_ENTITY_PARCEL_KEY, mediaPlaybackRequest);
        // NEW_TASK is needed when the scope context is not an Activity; without it, starting an
        // activity from such a context can fail.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
