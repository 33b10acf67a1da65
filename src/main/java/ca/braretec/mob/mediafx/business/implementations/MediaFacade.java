/*
 * Turns a playback request into a ready-to-play entity by asking the validation media API service
 * for the media's metadata, keyed by the request's media type and ID. A nonzero error code in the
 * reply becomes an exception. Otherwise the reply's URL and message are combined with the
 * request's type and thumbnail.
 */
package ca.braretec.mob.mediafx.business.implementations;

import ca.braretec.mob.fx.application.facades.AbstractFacade;
import ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface;
import ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMeta;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.mediafx.entities.internal.ReadyToPlayMediaEntity;
import ca.braretec.mob.mediafx.errors.MediaFxErrorCode;
import ca.braretec.mob.mediafx.errors.MediaFxException;

import javax.inject.Singleton;

@Singleton
public class MediaFacade extends AbstractFacade implements MediaFacadeInterface
{

    private final ValidationMediaApiServiceInterface mValidationMediaApiService;

    public MediaFacade(
            ValidationMediaApiServiceInterface validationMediaApiService)
    {
        this.mValidationMediaApiService = validationMediaApiService;
    }

    @Override
    public ReadyToPlayMediaEntity loadMedia(
            MediaPlaybackRequestEntity playbackRequestEntity)
            throws MediaFxException
    {
        ValidationMediaMeta validationMediaMeta = mValidationMediaApiService.getMediaMeta(
                playbackRequestEntity.getMediaTypeId(),
                playbackRequestEntity.getMediaId());

        // Zero is the only code treated as success; any other value raises
        // RAW_VALIDATION_MEDIA_ERROR with the API's message, even if a URL came back.
        if (validationMediaMeta.getErrorCode() != 0)
        {
            throw new MediaFxException(MediaFxErrorCode.RAW_VALIDATION_MEDIA_ERROR, validationMediaMeta.getMessage());
        }

        // Because of the check above, the error code stored here is always zero.
        return new ReadyToPlayMediaEntity(
                playbackRequestEntity.getMediaTypeId(),
                validationMediaMeta.getUrl(),
                validationMediaMeta.getErrorCode(),
                validationMediaMeta.getMessage(),
                playbackRequestEntity.getThumbnailImageSource());
    }
}
