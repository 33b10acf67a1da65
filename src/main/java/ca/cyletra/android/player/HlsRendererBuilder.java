package ca.cyletra.android.player;

import android.content.Context;
import android.net.Uri;

/**
 * HLS streams (.m3u8), which android.media.MediaPlayer plays itself, as it does progressive ones.
 */
public class HlsRendererBuilder extends ExtractorRendererBuilder {

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }
}
