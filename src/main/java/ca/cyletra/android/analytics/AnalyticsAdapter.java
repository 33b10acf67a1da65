/*
 * Base adapter that feeds playback state to the video analytics plugin. Its default hooks return
 * null or true, or do nothing, and CbcAnalyticsAdapter overrides them with real data.
 */
package ca.cyletra.android.analytics;

import ca.cyletra.android.core.CbcPlaylistManager;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.services.AudioService;

import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;

public class AnalyticsAdapter {

	protected double playHeadValue = 0.0;
	protected AudioService mAudioService;
	protected CbcPlaylistManager mPlaylistManager;

	private static CbcAnalyticsAdapter sInstance;
	
	/**
	 * Returns the single shared CbcAnalyticsAdapter instance, creating it on the first call.
	 */
	public static CbcAnalyticsAdapter getInstance() {
		if (sInstance == null) {
			sInstance = new CbcAnalyticsAdapter();
		}
		return sInstance;
	}
	public void setAudioService(AudioService audioService) {
		mAudioService = audioService;
	}

	protected VideoInfo getVideoInfo() throws Exception {
		return null;
	}

	protected ChapterInfo getChapterInfo() throws Exception {
		return null;
	}

	/**
	 * Hands the playlist to setCurrentPlaylist before the track, so that a subclass handling the
	 * track already knows the playlist.
	 */
	protected void setCurrentData(AbstractPlaylist currentPlaylist,
			AbstractTrack currentTrack) throws Exception {
		setCurrentPlaylist(currentPlaylist);
		setCurrentTrack(currentTrack);
	}

	protected boolean setCurrentPlaylist(AbstractPlaylist newPlaylist) {
		return true;
	}

	protected void setCurrentTrack(AbstractTrack newTrack) throws Exception {

	}
}
