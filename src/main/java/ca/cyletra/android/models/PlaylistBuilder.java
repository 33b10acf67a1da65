/*
 * Collects an id, name, type and Context, then creates the concrete playlist that matches the type
 * when build is called.
 */
package ca.cyletra.android.models;

import android.content.Context;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.models.audio.AudioOnDemandPlaylist;
import ca.cyletra.android.models.video.VideoLivePlaylist;
import ca.cyletra.android.models.video.VideoPlaylist;
import ca.cyletra.android.utils.LogUtils;

public class PlaylistBuilder {

    private static String TAG = PlaylistBuilder.class.getName();

    private AbstractPlaylist.PLAYLIST_TYPE mPlaylistType;
    private String mId, mName;
    private Context mContext;

    public PlaylistBuilder(String id, String name, AbstractPlaylist.PLAYLIST_TYPE type, Context context) {
        mPlaylistType = type;
        mId = id;
        mName = name;
        mContext = context;
    }

    /**
     * Returns null and logs for any type without a case, such as YOUTUBE_VIDEO; a null type throws
     * NullPointerException from the enum switch. Only the AUDIO case passes the Context on.
     */
    public AbstractPlaylist build() {
        AbstractPlaylist output = null;
        switch (mPlaylistType) {
            case AUDIO:
                output = new AudioOnDemandPlaylist(mId, mName, mContext);
                break;
            case AUDIO_FIRST_PLAY:
                output = new AudioFirstPlayPlaylist(mId, mName);
                break;
            case LIVE_AUDIO:
                // Live audio ignores the supplied name and uses the localized on_air string from
                // the audio service's resources. This also overwrites mName, so a second build
                // call uses that string too.
                mName = CbcApplication.getAudioService().getResources().getString(R.string.on_air);
                output = new AudioLivePlaylist(mId, mName);
                break;
            case VIDEO:
                output = new VideoPlaylist(mId, mName);
                break;
            case LIVE_VIDEO:
                output = new VideoLivePlaylist(mId, mName);
                break;
            default:
                LogUtils.LOGD(TAG, "can't build playlist !!!! playlist Type is unknown");
                break;
        }

        return output;
    }

}
