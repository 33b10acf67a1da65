package ca.cyletra.android.ui.player.audio.widget;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.cyletra.android.R;

/**
 * Track View holder of @see FirstPlayAdapter
 */

public class TrackViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Public so the adapter can set the row tag on mainLayout directly.
     */
    public TextView      trackNumber;
    public TextView      trackTitle;
    public TextView     trackArtist;
    public TextView      trackDuration;
    public FrameLayout mainLayout;

    /**
     * The row root must be a FrameLayout holding the three TextViews with these ids.
     */
    public TrackViewHolder(FrameLayout v)
    {
        super(v);
        mainLayout = v;
        trackNumber = (TextView) v.findViewById(R.id.tvTrackNumber);
        trackTitle = (TextView) v.findViewById(R.id.tvTrackTitle);
        trackArtist = (TextView) v.findViewById(R.id.tvTrackArtists);
    }


    /**
     * Update Track number.
     * @param number String.
     */

    public void setTrackNumber(String number)
    {
        trackNumber.setText(number);
    }


    /**
     * Update Track title.
     * @param title String.
     */

    public void setTrackTitle(String title)
    {
        trackTitle.setText(title);
    }


    /**
     * Update Artists name.
     * @param artists String.
     */

    public void setTrackArtist(String artists)
    {
        trackArtist.setText(artists);
    }


    /**
     * Update background color of the cell
     * @param color int.
     */

    public void setCurrentTrackLayout(int color)
    {
        RelativeLayout trackLayoutContainer =
                (RelativeLayout)mainLayout.findViewById(R.id.trackContainer);
        trackLayoutContainer.setBackgroundColor(color);
    }

}
