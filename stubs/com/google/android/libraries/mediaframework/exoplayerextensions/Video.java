// Stand-in for the Google Media Framework's com.google.android.libraries.mediaframework.exoplayerextensions.Video
// (not served): the content URL to play, with its stream type.
package com.google.android.libraries.mediaframework.exoplayerextensions;

public class Video {

    public enum VideoType {
        HLS
    }

    private final String mUrl;

    /** android.media.MediaPlayer tells the stream type from the content itself, so the type is not kept. */
    public Video(String url, VideoType videoType) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
