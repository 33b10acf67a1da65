// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (a type only: the stand-in
// player always initializes).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
