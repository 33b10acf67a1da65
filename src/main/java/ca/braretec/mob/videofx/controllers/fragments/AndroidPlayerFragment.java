/*
 * Shows one media item and plays it. newInstance stores six media strings in the fragment
 * arguments. When a loader is requested, those strings become a MediaPlaybackRequestEntity, which
 * is handed to a MediaLoader taken from the service locator. When the loader delivers a
 * ReadyToPlayMediaEntity, its URL is played as an HLS stream by an ImaPlayer drawn into the
 * fragment's root view. mPlayer holds one player at a time: it is released before a new one is
 * made and again when the view is destroyed. Load errors are shown as a long toast.
 */
package ca.braretec.mob.videofx.controllers.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.fragments.AbstractLoaderFragment;
import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.mediafx.controllers.loaders.MediaLoader;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.mediafx.entities.internal.ReadyToPlayMediaEntity;
import ca.braretec.mob.videofx.R;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.googlemediaframeworkdemo.demo.adplayer.ImaPlayer;

public class AndroidPlayerFragment extends AbstractLoaderFragment<ReadyToPlayMediaEntity> {


    /**
     * newInstance writes these keys and onCreateLoaderRequested reads them back, so both sides
     * must use the same key for each value.
     */
    private static final String SELECTED_MEDIA_ID_BUNDLE_KEY = "media_id";
    private static final String SELECTED_MEDIA_TYPE_ID_BUNDLE_KEY = "media_type_id";
    private static final String SELECTED_MEDIA_THUMBNAIL_BUNDLE_KEY = "media_thumbnail";
    private static final String SELECTED_MEDIA_DURATION_BUNDLE_KEY = "media_duration";
    private static final String SELECTED_MEDIA_SUMMARY_BUNDLE_KEY = "media_summary";
    private static final String SELECTED_MEDIA_TITLE_BUNDLE_KEY = "media_title";

    /**
     * The player of the last loaded data, released when new data arrives or the view goes.
     */
    private ImaPlayer mPlayer;



    /**
     * The values go in the arguments bundle, so they survive when the system re-creates the
     * fragment through its no-argument constructor.
     */
    public static AndroidPlayerFragment newInstance(String mediaId, String mediaTypeId, String mediaThumbnail,
                                                    String mediaTitle, String mediaSummary, String mediaDurationAsString) {
        Bundle args = new Bundle();

        AndroidPlayerFragment fragment;
        fragment = new AndroidPlayerFragment();

        // Each putString below writes into the bundle set here, because getArguments returns it.
        fragment.setArguments(args);
        fragment.getArguments().putString(SELECTED_MEDIA_ID_BUNDLE_KEY, mediaId);
        fragment.getArguments().putString(SELECTED_MEDIA_TYPE_ID_BUNDLE_KEY, mediaTypeId);
        fragment.getArguments().putString(SELECTED_MEDIA_THUMBNAIL_BUNDLE_KEY, mediaThumbnail);
        fragment.getArguments().putString(SELECTED_MEDIA_DURATION_BUNDLE_KEY, mediaDurationAsString);
        fragment.getArguments().putString(SELECTED_MEDIA_SUMMARY_BUNDLE_KEY, mediaSummary);
        fragment.getArguments().putString(SELECTED_MEDIA_TITLE_BUNDLE_KEY, mediaTitle);

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself; the layout
        // root must be a FrameLayout, since onDataLoaded casts it.
        return inflater.inflate(R.layout.android_player_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // The view can be destroyed before any data arrives, so the player may be null; clearing
        // the field stops a second release later in onDataLoaded.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    protected Loader<LoaderResultInterface<ReadyToPlayMediaEntity>> onCreateLoaderRequested(int id, Bundle args) {
        // The loader receives the request before it is returned, so the request is in place when
        // loading starts.
        MediaLoader mediaLoader =
                ServiceLocator.getCurrent()
                        .resolve(MediaLoader.class);

        // The constructor takes the type id before the media id, then title, summary, duration and
        // thumbnail, which is a different order from the newInstance parameters.
        MediaPlaybackRequestEntity requestEntity = new MediaPlaybackRequestEntity(
                getArguments().getString(SELECTED_MEDIA_TYPE_ID_BUNDLE_KEY),
                getArguments().getString(SELECTED_MEDIA_ID_BUNDLE_KEY),
                getArguments().getString(SELECTED_MEDIA_TITLE_BUNDLE_KEY),
                getArguments().getString(SELECTED_MEDIA_SUMMARY_BUNDLE_KEY),
                getArguments().getString(SELECTED_MEDIA_DURATION_BUNDLE_KEY),
                getArguments().getString(SELECTED_MEDIA_THUMBNAIL_BUNDLE_KEY));

        mediaLoader.setMediaPlaybackRequest(requestEntity);

        return mediaLoader;
    }

    /**
     * The player is released with the view, so there is nothing to release on reset.
     */
    @Override
    protected void onLoaderResetRequested(Loader<LoaderResultInterface<ReadyToPlayMediaEntity>> loader) {

    }

    @Override
    protected void onDataLoaded(Loader<LoaderResultInterface<ReadyToPlayMediaEntity>> loader, ReadyToPlayMediaEntity data) throws AndroidFxException {
        // The URL is always played as HLS, whatever the media type id was.
        Video video =new  Video( data.getUrl(),
                Video.VideoType.HLS);
        // Since we're getting the player view from the content view defined in an XML file, we cast it
        // to simple frame layout type.
        FrameLayout frameLayout;
        // Class.cast throws ClassCastException if the root view is not a FrameLayout, and returns
        // null if the view is gone.
        frameLayout = FrameLayout.class.cast(getView());
        // A loader can deliver again, for example after re-creation, so the old player is released
        // before it is replaced.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new ImaPlayer(getActivity(),frameLayout, video);
        mPlayer.play();

    }

    @Override
    protected void onDataRelatedError(AbstractException e, int loaderId) {
        // If the exception has no message, the toast text ends in "null".
        Toast.makeText(getContext(), "Failed to load media: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
}
