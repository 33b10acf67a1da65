/*
 * Holds the title, stream URL and playlist image of media sent to a cast device. It is filled
 * through the nested builder, whose fields default to empty strings, so unset values are empty
 * rather than null. The content-type constants hold the HLS and MP3 MIME types.
 */
package ca.cyletra.android.cast;

public class CastMediaInfo {
    public static final String CONTENT_TYPE_HLS = "application/x-mpegurl";
    public static final String CONTENT_TYPE_MP3 = "audio/mp3";
    private String title;
    private String url;
    private String playlistImage;
    private String programImage;

    /**
     * Copies the builder's current values, so later builder changes do not affect this instance.
     */
    public CastMediaInfo(CastMediaInfoBuilder builder) {
        this.title = builder.title;
        this.url = builder.url;
        this.playlistImage = builder.playlistImage;
        this.programImage = builder.programImage;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPlaylistImage() {
        return playlistImage;
    }

    public String getProgramImage() {
        return "";
    }

    /**
     * Each setter returns the builder for chaining, and each build call creates a new
     * CastMediaInfo from the current values.
     */
    public static class CastMediaInfoBuilder {
        private String title = "";
        private String url = "";
        private String playlistImage = "";
        private String programImage = "";

        public CastMediaInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CastMediaInfoBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public CastMediaInfoBuilder setPlaylistImage(String playlistImage) {
            this.playlistImage = playlistImage;
            return this;
        }

        public CastMediaInfo build() {
            return new CastMediaInfo(this);
        }
    }
}
