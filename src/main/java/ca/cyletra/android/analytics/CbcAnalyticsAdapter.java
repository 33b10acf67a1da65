/*
 * Concrete analytics adapter that remembers the current playlist and track and answers the player
 * plugin's requests for VideoInfo and ChapterInfo. setCurrentData must set a playlist before
 * either getter runs, or the getters throw. setAudioService must be called first, because
 * setCurrentTrack and the playhead read both need the AudioService. PluginDelegate catches these
 * exceptions and hands the plugin null.
 */
package ca.cyletra.android.analytics;

import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.utils.LogUtils;

import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;

public class CbcAnalyticsAdapter extends AnalyticsAdapter {

    private static final String TAG = CbcAnalyticsAdapter.class.getName();

    private AbstractPlaylist mCurrentPlaylist;
    private AbstractTrack mCurrentTrack;

    @Override
    public void setCurrentData(AbstractPlaylist currentPlaylist,
                               AbstractTrack currentTrack) throws Exception {
        LogUtils.LOGD(TAG, "==== setCurrentData START ===");

        // The playlist is stored first. The boolean comes from the base method, which returns
        // true.
        boolean samePlaylist = setCurrentPlaylist(currentPlaylist);
        setCurrentTrack(currentTrack, samePlaylist);

        LogUtils.LOGD(TAG, "==== setCurrentData END ===");
    }

    @Override
    public boolean setCurrentPlaylist(AbstractPlaylist newPlaylist) {
        LogUtils.LOGD(TAG, "==== setCurrentPlaylist START ===");

        mCurrentPlaylist = newPlaylist;

        LogUtils.LOGD(TAG, "==== setCurrentPlaylist END ===");

        return super.setCurrentPlaylist(newPlaylist);
    }

    public void setCurrentTrack(AbstractTrack newTrack, boolean samePlaylist)
            throws Exception {

        LogUtils.LOGD(TAG, "==== setCurrentTrack START ===");

        // Refuses to record a track without an AudioService, because getVideoInfo later reads the
        // playhead from it.
        if (mAudioService == null) {
            throw new Exception("AudioService should not be null");
        }

        mCurrentTrack = newTrack;

        LogUtils.LOGD(TAG, "==== setCurrentTrack END ===");
    }

    @Override
    protected VideoInfo getVideoInfo() throws Exception {
        LogUtils.LOGD(TAG, "==== getVideoInfo START ===");

        VideoInfo info;

        if (mCurrentPlaylist != null) {
            LogUtils.LOGD(TAG, "playHeadValue before : " + playHeadValue);

            // The playlist builds the VideoInfo, and only its playhead is filled in here.
            info = mCurrentPlaylist.getAnalyticsInfo();

            // The position is in milliseconds. Because it is a double, dividing by 1000 keeps the
            // fraction: for example, 90500 becomes 90.5 seconds.
            double currentMediaPosition = mAudioService.getMediaCurrentPosition();

            LogUtils.LOGD(TAG, "currentMediaPosition : " + currentMediaPosition);

            //convert to seconds
            info.playhead = currentMediaPosition / 1000;
        } else
            throw new Exception("mCurrentPlaylist wasn't set");

        return info;
    }

    @Override
    protected ChapterInfo getChapterInfo() throws Exception {
        LogUtils.LOGD(TAG, "==== getChapterInfo START ===");

        ChapterInfo chapterInfo = null;

        if (mCurrentPlaylist != null) {
            // Reads the track from the playlist rather than from mCurrentTrack. A track that is
            // not a CBCAudioTrack yields null chapter info.
            if (mCurrentPlaylist.getCurrentTrack() != null
                    && mCurrentPlaylist.getCurrentTrack() instanceof CBCAudioTrack) {

                CBCAudioTrack currentTrack = (CBCAudioTrack) mCurrentPlaylist
                        .getCurrentTrack();

                chapterInfo = currentTrack.getAnalyticsInfo();

                LogUtils.LOGD(TAG, "==== getChapterInfo END ===");
            } else {
                LogUtils.LOGD(TAG, "==== getChapterInfo END ===");
            }
        } else
            throw new Exception("mCurrentPlaylist wasn't set");

        return chapterInfo;
    }
}
