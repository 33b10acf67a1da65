// Stand-in for ExoPlayer r1's com.google.android.exoplayer.chunk.Format (not served): the type of the format and load callbacks.
package com.google.android.exoplayer.chunk;

public class Format {
}
