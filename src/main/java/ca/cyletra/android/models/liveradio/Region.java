package ca.cyletra.android.models.liveradio;

import ca.cyletra.android.models.audio.CBCAudioTrack;

import java.io.Serializable;

/**
 * A live radio station with the track that plays its stream. Equality is by region id, so a
 * region restored from fragment arguments still matches its list entry.
 */
public class Region implements Serializable {

    private String mId;
    private String mName;
    private String mCodeName;
    private String mScheduleLink;
    private CBCAudioTrack mAssociatedTrack;

    public Region(String id, String name, String codeName) {
        mId = id;
        mName = name;
        mCodeName = codeName;
    }

    public void setScheduleLink(String scheduleLink) {
        mScheduleLink = scheduleLink;
    }

    public void setAssociatedTrack(CBCAudioTrack track) {
        mAssociatedTrack = track;
    }

    public CBCAudioTrack getAssociatedTrack() {
        return mAssociatedTrack;
    }

    public String getRegionId() {
        return mId;
    }

    public String getRegionName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && mId != null && mId.equals(((Region) o).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }
}
