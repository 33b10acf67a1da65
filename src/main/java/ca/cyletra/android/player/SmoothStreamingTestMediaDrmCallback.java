package ca.cyletra.android.player;

/**
 * The PlayReady test licence callback of Smooth Streaming. It requests no licence: Smooth
 * Streaming is not played (SmoothStreamingRendererBuilder).
 */
public class SmoothStreamingTestMediaDrmCallback {
}
