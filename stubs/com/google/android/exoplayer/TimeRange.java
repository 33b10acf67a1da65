// Stand-in for ExoPlayer r1's com.google.android.exoplayer.TimeRange (not served): the type of an available-range callback.
package com.google.android.exoplayer;

public interface TimeRange {
}
