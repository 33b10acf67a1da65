/*
 * Declares a single operation that starts playback for a media playback request.
 */
package ca.braretec.mob.videofx.playback.contracts;

import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;

public interface MediaPlaybackProviderInterface {

    void launchPlayback(MediaPlaybackRequestEntity mediaPlaybackRequest);
}
