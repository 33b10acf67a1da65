package ca.cyletra.android.models.liveradio;

import java.io.Serializable;

/**
 * The program on air. The ttl is in milliseconds and the end time is the creation time plus ttl.
 */
public class Program implements Serializable {

    private String mTitle;
    private String mSummary;
    private String mArtwork;
    private int mTtl;
    private long mEndTime;

    public Program(String title, String summary, String artwork, int ttl) {
        mTitle = title;
        mSummary = summary;
        mArtwork = artwork;
        mTtl = ttl;
        mEndTime = System.currentTimeMillis() + ttl;
    }

    public String getProgramTitle() {
        return mTitle;
    }

    public String getProgramSummary() {
        return mSummary;
    }

    public String getProgramArtwork() {
        return mArtwork;
    }

    /**
     * The schedule artwork is already the 2x3 variant when the feed has one.
     */
    public String getProgramArtwork_2x3() {
        return mArtwork;
    }

    public int getProgramTtl() {
        return mTtl;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
