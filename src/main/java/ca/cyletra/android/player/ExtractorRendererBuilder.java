/*
 * Hands its stored context, URI and user agent straight to the player's onRenderers, which creates
 * and prepares the MediaPlayer. HlsRendererBuilder reuses this class unchanged and only parses the
 * URL first.
 */
package ca.cyletra.android.player;

import android.content.Context;
import android.net.Uri;

/**
 * Progressive streams (MP3, AAC, MP4).
 */
public class ExtractorRendererBuilder implements CbcMusicAudioPlayer.RendererBuilder {

    private final Context mContext;
    private final String mUserAgent;
    private final Uri mUri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        mContext = context;
        mUserAgent = userAgent;
        mUri = uri;
    }

    @Override
    public void buildRenderers(CbcMusicAudioPlayer player) {
        player.onRenderers(mContext, mUri, mUserAgent);
    }
}
