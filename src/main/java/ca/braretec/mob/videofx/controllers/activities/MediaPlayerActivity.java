/*
 * Full-screen playback of one media item, described by a MediaPlaybackRequestEntity in the launch
 * intent, on top of ExoPlayer's PlayerActivity. onCreate reads the request, hides seek controls
 * for live types, and shows a thumbnail with an audio icon for audio that has a thumbnail. It then
 * starts a MediaLoader, resolved through the ServiceLocator, that turns the request into a
 * playable URL. onLoadFinished either sets the content and prepares or resumes the player, or
 * shows a retry/abort dialog. Player state changes drive the progress bar, finish the activity at
 * the end, and raise a connectivity dialog on idle; onClick handles both dialogs.
 */
package ca.braretec.mob.videofx.controllers.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.helpers.StringHelpers;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.tasks.TaskResultState;
import ca.braretec.mob.mediafx.controllers.loaders.MediaLoader;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.mediafx.entities.MediaType;
import ca.braretec.mob.mediafx.entities.internal.ReadyToPlayMediaEntity;
import ca.braretec.mob.videofx.R;

import com.google.android.exoplayer.demo.PlayerActivity;
import com.squareup.picasso.Picasso;

public class MediaPlayerActivity extends PlayerActivity
        implements LoaderManager.LoaderCallbacks<LoaderResultInterface<ReadyToPlayMediaEntity>>,
        DialogInterface.OnClickListener
{
    public static final String MEDIA_PLAYBACK_REQUEST_ENTITY_PARCEL_KEY =
            "media_request_bundle_key";

    /**
     * The one loader id, used both to start the load and to fetch the loader again for a retry.
     */
    private static int LOADER_ID = 0;

    private static String TAG = "MediaPlayerActivity";

    private TextView mAudioIconView;
    /**
     * Kept so onClick can tell a retry on the connectivity dialog from one on the load-error
     * dialog.
     */
    private AlertDialog mConnexionErrorDialog;
    /**
     * Set after any load result, success or failure; it gates re-preparing the player from the
     * connectivity dialog.
     */
    private boolean mLoadFinished;
    private AlertDialog mLoadErrorDialog;
    private ProgressBar mProgressBar;
    private MediaPlaybackRequestEntity mMediaPlaybackRequestEntity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The launching intent must carry the request under
        // MEDIA_PLAYBACK_REQUEST_ENTITY_PARCEL_KEY, since its media type is read at once.
        mMediaPlaybackRequestEntity = getParcelable();
        String mediaType = mMediaPlaybackRequestEntity.getMediaTypeId();
        configurePlayer(mediaType);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        ImageView thumbnailView = ImageView.class.cast(findViewById(R.id.thumbnail));
        mAudioIconView = TextView.class.cast(findViewById(R.id.audioIcon));

        // The thumbnail and icon appear only for audio with a non-empty thumbnail source. Video,
        // or audio without a thumbnail, hides both.
        if(MediaType.isAudio(mediaType)
                && !StringHelpers.isNullOrEmpty(mMediaPlaybackRequestEntity.getThumbnailImageSource()))
        {
            Picasso.with(this)
                    .load(mMediaPlaybackRequestEntity.getThumbnailImageSource())
                    .into(thumbnailView);

            thumbnailView.setVisibility(View.VISIBLE);
            // The icon text is the glyph value the IcoMoon injector returns for the
            // "icon-play-audio" key.
            mAudioIconView.setText(getIcoMoonInjector().obtainValue("icon-play-audio"));
            mAudioIconView.setVisibility(View.VISIBLE);
        }
        else
        {
            thumbnailView.setVisibility(View.GONE);
            mAudioIconView.setVisibility(View.GONE);
        }

        // restartLoader discards any existing loader with this id, so every onCreate, including a
        // re-creation, starts a fresh load and calls onCreateLoader.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    /**
     * Finds the platform MediaController's child views by their android resource names through
     * Resources.getSystem(). Each view is null-checked because a lookup can fail and return null.
     * INVISIBLE keeps their layout space.
     */
    private void configurePlayer(String mediaType)
    {
        // Live streams can't be seeked, so hide the seek related controls
        if (MediaType.LIVE_AUDIO_TYPE_ID.equalsIgnoreCase(mediaType)
                || MediaType.LIVE_VIDEO_TYPE_ID.equalsIgnoreCase(mediaType)
                || MediaType.ICI_RDI_LIVE_TYPE_ID.equalsIgnoreCase(mediaType))
        {
            MediaController mc = getPlayerMediaController();
            Resources res = Resources.getSystem();
            View v = mc.findViewById(res.getIdentifier("ffwd", "id", "android"));
            if (v != null)
            {
                v.setVisibility(View.INVISIBLE);
            }
            v = mc.findViewById(res.getIdentifier("rew", "id", "android"));
            if (v != null)
            {
                v.setVisibility(View.INVISIBLE);
            }
            v = mc.findViewById(res.getIdentifier("mediacontroller_progress", "id", "android"));
            if (v != null)
            {
                v.setVisibility(View.INVISIBLE);
            }
            v = mc.findViewById(res.getIdentifier("time", "id", "android"));
            if (v != null)
            {
                v.setVisibility(View.INVISIBLE);
            }
            v = mc.findViewById(res.getIdentifier("time_current", "id", "android"));
            if (v != null)
            {
                v.setVisibility(View.INVISIBLE);
            }
            // Only the two generic live types get the banner; ICI_RDI live loses the seek controls
            // but shows no banner.
            if (MediaType.LIVE_AUDIO_TYPE_ID.equalsIgnoreCase(mediaType)
                    || MediaType.LIVE_VIDEO_TYPE_ID.equalsIgnoreCase(mediaType))
            {
                findViewById(R.id.liveBanner).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Yields null when the intent lacks the extra.
     */
    private MediaPlaybackRequestEntity getParcelable()
    {
        return (MediaPlaybackRequestEntity) getIntent().
                getParcelableExtra(MEDIA_PLAYBACK_REQUEST_ENTITY_PARCEL_KEY);
    }

    @Override
    protected void configureOrientation()
    {
        //We don't want to perform any orientation specific logic so do not do anything
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the controller overlay so it is not left on screen while the activity is paused.
        getPlayerMediaController().hide();
    }

    @Override
    protected void onConnectivityRestored()
    {
        super.onConnectivityRestored();
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState)
    {
        // Runs on every player state change; updateButtonVisibilities runs afterwards even for
        // unlisted states.
        switch (playbackState)
        {
            case com.google.android.exoplayer.ExoPlayer.STATE_ENDED:
                log().log(new LogEvent(LogEventType.INFO, "Player State: Ended", TAG));
                getPlayerMediaController().hide();
                // Reaching the end of the media closes the activity.
                finish();
            break;

            case com.google.android.exoplayer.ExoPlayer.STATE_BUFFERING:
                log().log(new LogEvent(LogEventType.INFO, "Player State: Buffering", TAG));
                mProgressBar.setVisibility(View.VISIBLE);
            break;

            case com.google.android.exoplayer.ExoPlayer.STATE_IDLE:
                log().log(new LogEvent(LogEventType.INFO, "Player State: Idle", TAG));
                // An idle player is treated as lost connectivity. Each idle transition shows a new
                // dialog and replaces the stored reference, so onClick recognizes only the latest
                // one.
                mConnexionErrorDialog = showErrorDialog(getString(R.string.no_connectivity_error_message));
            break;

            case com.google.android.exoplayer.ExoPlayer.STATE_PREPARING:
                log().log(new LogEvent(LogEventType.INFO, "Player State: Preparing", TAG));
            break;

            case com.google.android.exoplayer.ExoPlayer.STATE_READY:
                log().log(new LogEvent(LogEventType.INFO, "Player State: Ready", TAG));
                mProgressBar.setVisibility(View.GONE);
            break;

            default:
            break;
        }
        updateButtonVisibilities();
    }

    @Override
    public Loader<LoaderResultInterface<ReadyToPlayMediaEntity>> onCreateLoader(int id,
                                                                                Bundle args)
    {
        // Each creation gets its loader from the ServiceLocator and hands it the request, which
        // getMediaPlaybackRequest re-reads from the intent if the field is null.
        MediaLoader loader = ServiceLocator.getCurrent().resolve(MediaLoader.class);
        loader.setMediaPlaybackRequest(getMediaPlaybackRequest());
        return loader;
    }

    @Override
    public void onLoadFinished(
            Loader<LoaderResultInterface<ReadyToPlayMediaEntity>> loader,
            LoaderResultInterface<ReadyToPlayMediaEntity> data)
    {
        // The result is read before the state check and may be null.
        ReadyToPlayMediaEntity entity = data.getResult();
        if (data.getTaskResultState() == TaskResultState.SUCCEEDED)
        {
            // Playback needs both a SUCCEEDED state and an entity with error code 0. A succeeded
            // task with a null entity or a nonzero code shows the error dialog instead.
            if ((entity != null) && (entity.getErrorCode() == 0))
            {
                // Content type 3 for live audio, 2 otherwise
                setContentType(MediaType.LIVE_AUDIO_TYPE_ID.equalsIgnoreCase(
                        data.getResult().getMediaTypeId()) ?
                        3 : 2);
                setContentUri(Uri.parse(entity.getUrl()));

                // The first successful load creates and prepares the player. When a player already
                // exists, it is only taken out of the background and is not re-prepared here.
                if (getPlayer() == null)
                {
                    preparePlayer(true);
                }
                else
                {
                    getPlayer().setBackgrounded(false);
                }
            }
            else
            {
                String message = getString(R.string.failed_to_load_media);
                // Appends the server's message on a new line when present, giving "<failed
                // text>\n<server message>". Otherwise only the generic text is shown.
                if((entity != null) && !StringHelpers.isNullOrEmpty(entity.getErrorMessage()))
                {
                    message = String.format("%s\n%s", getString(R.string.failed_to_load_media),
                            entity.getErrorMessage());
                }

                mLoadErrorDialog = showErrorDialog(message);
            }
        }
        else
        {
            AbstractException exception = data.getException();
            String message = getString(R.string.failed_to_load_media);
            // The message is derived from the exception, with the generic failure text as the
            // fallback.
            if(exception != null) message = getContextualErrorMessage(
                    exception,
                    getString(R.string.failed_to_load_media));

            mLoadErrorDialog = showErrorDialog(message);
        }
        mLoadFinished = true;
    }

    /**
     * The dialog is not cancelable, so only Retry or Abort can close it. This activity listens to
     * both buttons, and the returned dialog is stored by the caller for onClick to compare
     * against.
     */
    private AlertDialog showErrorDialog(String message)
    {
        return new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(getString(R.string.media_loading_error_title))
                .setPositiveButton(R.string.retry_media_load, this)
                .setNegativeButton(R.string.abort_media_load, this)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onLoaderReset(Loader<LoaderResultInterface<ReadyToPlayMediaEntity>> loader)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A positive click on a dialog that matches neither stored reference does nothing.
        if(which == DialogInterface.BUTTON_POSITIVE)
        {
            if(dialog.equals(mLoadErrorDialog))
            {
                // Forcing the existing loader to load again delivers a new result to
                // onLoadFinished.
                getSupportLoaderManager().getLoader(LOADER_ID).forceLoad();
            }
            else if(dialog.equals(mConnexionErrorDialog) && mLoadFinished)
            {
                // Re-prepares only after a load result has arrived, so a retry before then is
                // ignored.
                preparePlayer(true);
            }
        }
        else if(which == DialogInterface.BUTTON_NEGATIVE)
        {
            MediaPlayerActivity.this.finish();
        }
    }

    /**
     * Falls back to the intent when the field is still null, for example if the loader is created
     * before onCreate has stored the request.
     */
    public MediaPlaybackRequestEntity getMediaPlaybackRequest()
    {
        if(mMediaPlaybackRequestEntity == null)
        {
            mMediaPlaybackRequestEntity = getParcelable();
        }
        return mMediaPlaybackRequestEntity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        boolean handled = false;
        // Back finishes the activity at once and consumes the event. Every other key goes to the
        // superclass, which includes the player's own key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            handled = true;
        }
        else
        {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
