package ca.braretec.mob.mediafx.controllers.loaders;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.loaders.support.AbstractSupportLoader;
import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.mediafx.entities.internal.ReadyToPlayMediaEntity;
import ca.braretec.mob.mediafx.errors.MediaFxException;

/**
 * Loads a ReadyToPlayMediaEntity in the background for the request passed to setMediaPlaybackRequest.
 */
public class MediaLoader extends AbstractSupportLoader<ReadyToPlayMediaEntity>
{
    private final MediaFacadeInterface mMediaFacade;
    private MediaPlaybackRequestEntity mMediaPlaybackRequest;

    public MediaLoader(
            MediaFacadeInterface mediaFacade,
            ContextProviderInterface contextProvider)
    {
        super(contextProvider.getScopeContext());

        mMediaFacade = mediaFacade;
    }

    @Override
    public LoaderResultInterface<ReadyToPlayMediaEntity> loadInBackground()
    {
        // A MediaFxException never escapes; it is logged with the media ID and returned as an
        // error result. setMediaPlaybackRequest must be called first, since the request is used
        // without a null check.
        LoaderResultInterface<ReadyToPlayMediaEntity> result;

        try
        {
            result = this.getResultFactory().createSuccessResult(
                    this.mMediaFacade.loadMedia(this.mMediaPlaybackRequest));
        }
        catch (MediaFxException error)
        {
            this.log().log(new LogEvent(LogEventType.ERROR,
                    String.format("Fail to load media meta with id '%s'", this.mMediaPlaybackRequest.getMediaId())));
            result = this.getResultFactory().createErrorResult(error);
        }

        return result;
    }

    /**
     * Set it before the load starts.
     */
    public void setMediaPlaybackRequest(MediaPlaybackRequestEntity mediaPlaybackRequest)
    {
        this.mMediaPlaybackRequest = mediaPlaybackRequest;
    }
}
