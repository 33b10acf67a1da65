/*
 * Wires three Adobe plugins (player, analytics and heartbeat) into one Heartbeat object and
 * exposes track methods that forward playback events to them. The player plugin pulls video and
 * chapter data through PluginDelegate, which reads from the CbcAnalyticsAdapter given to the
 * constructor. Metadata for a load or a chapter is set on the analytics plugin before the matching
 * player call. After destroy every plugin field is null, so any later track call throws a
 * NullPointerException.
 */
package ca.cyletra.android.analytics;

import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.utils.LogUtils;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginDelegate;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A class which exposes a number of methods to more easily trigger analytics
 * events.
 */
public class AnalyticsProvider {

	private static final String TAG = AnalyticsProvider.class.getName();

	private AdobeAnalyticsPlugin mAnalyticsPlugin;
	private CbcAnalyticsAdapter mAdapter;
	private AdobeHeartbeatPlugin mHeartbeatPlugin;
	private Heartbeat mHeartbeat;
	private VideoPlayerPlugin mPlayerPlugin;

	public AnalyticsProvider(CbcAnalyticsAdapter adapter) {
		mAdapter = adapter;

		List<IPlugin> plugins = new ArrayList<IPlugin>();

		// The delegate is how the player plugin asks for VideoInfo and ChapterInfo; it forwards
		// those requests to the adapter passed in.
		mPlayerPlugin = new VideoPlayerPlugin(new PluginDelegate(mAdapter));
		VideoPlayerPluginConfig pluginConfig = new VideoPlayerPluginConfig();
		pluginConfig.debugLogging = false;
		mPlayerPlugin.configure(pluginConfig);

		plugins.add(mPlayerPlugin);

		// analytics
		mAnalyticsPlugin = new AdobeAnalyticsPlugin(
				new AnalyticsPluginDelegate());
		AdobeAnalyticsPluginConfig adobeAnalyticsPluginConfig = new AdobeAnalyticsPluginConfig();
		adobeAnalyticsPluginConfig.channel = "cbc-music-heartbeat";
		adobeAnalyticsPluginConfig.debugLogging = false;
		mAnalyticsPlugin.configure(adobeAnalyticsPluginConfig);

		plugins.add(mAnalyticsPlugin);

		mHeartbeatPlugin = new AdobeHeartbeatPlugin(
				new AdobeHeartbeatPluginDelegate());
		AdobeHeartbeatPluginConfig adobeHeartbeatPluginConfig = new AdobeHeartbeatPluginConfig(
				"http://heartbeat-tracking.example", "YOUR_ADOBE_ORG_ID@AdobeOrg");
		adobeHeartbeatPluginConfig.ovp = "cbc-mpx";
		adobeHeartbeatPluginConfig.sdk = "1.5.2";

		adobeHeartbeatPluginConfig.debugLogging = false;
		mHeartbeatPlugin.configure(adobeHeartbeatPluginConfig);

		plugins.add(mHeartbeatPlugin);

		// The Heartbeat receives the plugins in the order they were added: player, then analytics,
		// then heartbeat.
		mHeartbeat = new Heartbeat(new AnalyticsHearbeatDelegate(), plugins);
	}

	public void trackVideoLoad(HashMap<String, String> videoMetadata) {
		LogUtils.LOGD(TAG, "trackVideoLoad");
		// The metadata is set before the load call, the same order this class keeps for chapter
		// starts.
		mAnalyticsPlugin.setVideoMetadata(videoMetadata);
		mPlayerPlugin.trackVideoLoad();
	}

	public void trackVideoUnload() {
		LogUtils.LOGD(TAG, "videoUnload");
		mPlayerPlugin.trackVideoUnload();
	}

	public void trackPlay() {
		LogUtils.LOGD(TAG, "trackPlay");

		mPlayerPlugin.trackPlay();

		// After the play event, refreshes the adapter with the current playlist and track. This
		// reads the application-wide adapter, not mAdapter, and skips the update when the adapter,
		// the playlist or its track is missing. Failures such as a missing AudioService are only
		// logged.
		AbstractPlaylist currentPlaylist = CbcApplication.sPlaylistManager
				.getCurrentPlaylist();

		if (CbcApplication.sAnalyticsAdapter != null && currentPlaylist != null
				&& currentPlaylist.getCurrentTrack() != null) {

			try {
				CbcApplication.sAnalyticsAdapter.setCurrentData(currentPlaylist,
						currentPlaylist.getCurrentTrack());
			} catch (Exception e) {
				LogUtils.LOGE(TAG, e.getMessage());
			}
		}
	}

	public void trackPause() {
		LogUtils.LOGD(TAG, "trackPause");
		mPlayerPlugin.trackPause();
	}

	public void trackSessionStart() {
		LogUtils.LOGD(TAG, "trackSessionStart");
		mPlayerPlugin.trackSessionStart();
	}

	public void trackChapterStart(HashMap<String, String> chapterMetadata) {
		LogUtils.LOGD(TAG, "trackChapterStart");

		mAnalyticsPlugin.setChapterMetadata(chapterMetadata);
		mPlayerPlugin.trackChapterStart();
	}

	public void trackChapterStart() {
		LogUtils.LOGD(TAG, "trackChapterStart");
		// Starts a chapter with an empty metadata map instead of reusing the map from an earlier
		// chapter.
		mAnalyticsPlugin.setChapterMetadata(new HashMap<String, String>());
		mPlayerPlugin.trackChapterStart();
	}

	public void trackChapterComplete() {
		LogUtils.LOGD(TAG, "trackChapterComplete");
		mPlayerPlugin.trackChapterComplete();
	}

	public void trackComplete() {
		LogUtils.LOGD(TAG, "trackComplete");
		// The callback only logs that the plugin reported completion.
		ICallback callback = new ICallback() {
			@Override
			public Object call(Object arg) {
				LogUtils.LOGD(TAG,
						"The completion of the content has been tracked.");
				return null;
			}
		};
		mPlayerPlugin.trackComplete(callback);
	}

	public void destroy() {
		// The Heartbeat is destroyed before the fields are cleared, and the provider cannot be
		// reused afterwards.
		mHeartbeat.destroy();
		mHeartbeat = null;
        mAnalyticsPlugin = null;
        mPlayerPlugin = null;
        mHeartbeatPlugin = null;
	}
}
