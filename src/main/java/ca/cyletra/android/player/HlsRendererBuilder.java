package ca.cyletra.android.player;

import android.content.Context;
import android.net.Uri;

/**
 * HLS streams (.m3u8), which android.media.MediaPlayer plays itself.
 */
public class HlsRendererBuilder implements CbcMusicAudioPlayer.RendererBuilder {

    private final Context mContext;
    private final String mUserAgent;
    private final String mUrl;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        mContext = context;
        mUserAgent = userAgent;
        mUrl = url;
    }

    @Override
    public void buildRenderers(CbcMusicAudioPlayer player) {
        player.onRenderers(mContext, Uri.parse(mUrl), mUserAgent);
    }
}
