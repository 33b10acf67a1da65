package ca.cyletra.android.player;

/**
 * A player AudioService drives: the local CbcMusicAudioPlayer or the cast CastPlayer.
 */
public interface AudioPlayer {

    /**
     * @return whether the player wants to play, not whether it is audible yet
     */
    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void stop();

    /**
     * @return the position in ms; safe on a released player
     */
    long getCurrentPosition();

    void seekTo(long positionMs);

    void startPlayback(long positionMs, boolean playWhenReady, boolean isResume);
}
