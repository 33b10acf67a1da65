package ca.cyletra.android.player;

import android.content.Context;

/**
 * Smooth Streaming (.ism) with PlayReady: android.media.MediaPlayer plays neither, so building
 * fails with an error the player reports to its listeners.
 */
public class SmoothStreamingRendererBuilder implements CbcMusicAudioPlayer.RendererBuilder {

    private final String mUrl;

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          SmoothStreamingTestMediaDrmCallback drmCallback) {
        mUrl = url;
    }

    @Override
    public void buildRenderers(CbcMusicAudioPlayer player) {
        player.onRenderersError(new UnsupportedOperationException("Smooth Streaming is not supported: " + mUrl));
    }
}
