// Stand-in for ExoPlayer r1's com.google.android.exoplayer.audio.AudioTrack (not served): only its two error types.
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
