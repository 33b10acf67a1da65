package ca.braretec.mob.mediafx.business.contracts;

import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.mediafx.entities.internal.ReadyToPlayMediaEntity;
import ca.braretec.mob.mediafx.errors.MediaFxException;

/**
 * Interface for the business layer operations
 *
 */
public interface MediaFacadeInterface
{
    /**
     * Get the ValidationMedia DTO from the API and transforms it into a Media
     * entity ready to be played
     */
    ReadyToPlayMediaEntity loadMedia(
            MediaPlaybackRequestEntity playbackRequestEntity)
            throws MediaFxException;
}
