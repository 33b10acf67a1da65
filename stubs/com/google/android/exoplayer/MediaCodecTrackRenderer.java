// Stand-in for ExoPlayer r1's com.google.android.exoplayer.MediaCodecTrackRenderer (not served): only its decoder error type.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }
}
