/*
 * Feeds a RecyclerView with one album header row, then one row per track of the playlist. Position
 * 0 is always the header, and position p > 0 maps to track index p - 1. That offset runs through
 * getItemCount, the bind, the click tag and the highlight check. Clicks on track rows send the
 * tapped track to the presenter given to setListener. setCurrentTrack stores the playing track and
 * rebinds every row, so that track's row gets the overlay colour and all other rows turn
 * transparent.
 */
package ca.cyletra.android.ui.player.audio.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ca.cyletra.android.R;
import ca.cyletra.android.models.AbstractTrack;
import ca.cyletra.android.models.audio.AudioFirstPlayPlaylist;
import ca.cyletra.android.models.audio.CBCAudioTrack;
import ca.cyletra.android.ui.player.audio.FirstPlayPlayerContract;
import ca.cyletra.android.utils.LogUtils;

/**
 * Audio FirstPlay Adapter used to initialize Album and Track recycleview
 */

public class FirstPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements View.OnClickListener
{

    private final String TAG = FirstPlayAdapter.class.getName();
    private AudioFirstPlayPlaylist              mPlaylist;
    private FirstPlayPlayerContract.Presenter   mListener;
    /**
     * The playing track, matched to a row by indexOf in the playlist's track list. While it is
     * null, no row is highlighted.
     */
    private AbstractTrack                       mCurrentTrack;
    private Context                             mContext;

    public FirstPlayAdapter(AudioFirstPlayPlaylist playlist, Context context)
    {
        this.mPlaylist = playlist;
        this.mContext = context;
    }

    @Override
    public void onClick(View v)
    {
        // The tag holds the track index (adapter position minus one) that onBindViewHolder stored.
        // Clicks that arrive before setListener has been called are ignored.
        int position = (int) v.getTag(R.integer.key_position);

        if(mListener != null) {
            AbstractTrack track = mPlaylist.getTracks().get((position));
            if(track != null)
            {
                mListener.playTrack((CBCAudioTrack) track, false);
            }
        }
    }

    /**
     * Update the Currently playing track.
     * @param currentTrack AbstractTrack.
     */

    public void setCurrentTrack(AbstractTrack currentTrack)
    {
        LogUtils.LOGD(TAG, "setCurrentTrack");
        this.mCurrentTrack = currentTrack;
        // Rebinding every row re-runs the highlight check, so both the old and the new current row
        // get the right colour.
        notifyDataSetChanged();
    }

    public void setListener(FirstPlayPlayerContract.Presenter listener)
    {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent,int viewType)
    {
        View v;
        RecyclerView.ViewHolder viewHolder;

        // Only track rows get the click listener. The two layout roots are cast to RelativeLayout
        // and FrameLayout, so each layout file must use that root type.
        if(viewType == ROW_TYPE.ALBUM.getType())
        {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.firstplay_album_layout, parent, false);

            viewHolder = new AlbumViewHolder((RelativeLayout) v);
        }
        else
        {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.firstplay_track_layout, parent, false);
            v.setOnClickListener(this);

            viewHolder = new TrackViewHolder((FrameLayout)v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        if(position == 0)
        {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;

            int playerMargin = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.playerDefaultMargin);
            int playerPadding = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.playerTopInfoPadding);

            // The cover takes half of the screen width left after two outer margins and one
            // padding. For example, a 1080 px screen with a 48 px margin and 24 px padding gives
            // (1080 - (96 + 24)) / 2 = 480.
            int coverWidth = (screenWidth - ((playerMargin*2)+playerPadding))/2;

            //Populate Album art
            albumViewHolder.setAlbumArtwork(mPlaylist.getAlbumImg(), coverWidth);
            albumViewHolder.setAlbumTitle(mPlaylist.getAlbumName());
            albumViewHolder.setArtistName(mPlaylist.getAlbumArtists());
        }
        else
        {
            final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            // The tag stores the track index rather than the position, so onClick can index
            // getTracks directly. For example, position 3 stores 2.
            trackViewHolder.mainLayout.setTag(R.integer.key_position, position-1);

            CBCAudioTrack audioTrack = (CBCAudioTrack)mPlaylist.getTracks().get(position-1);
            //Populate Track list
            trackViewHolder.setTrackTitle(audioTrack.getTitle());
            trackViewHolder.setTrackArtist(audioTrack.getPerformers());
            // The shown number is the adapter position, which is the track index plus one, so
            // numbering starts at 1.
            trackViewHolder.setTrackNumber(position + "");

            //Set Current track color
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {

                    if( (mCurrentTrack != null) &&
                            position == (mPlaylist.getTracks().indexOf(mCurrentTrack) + 1))
                    {
                        trackViewHolder.setCurrentTrackLayout(
                                ContextCompat.getColor(mContext, R.color.white_overlay_05));
                    }
                    else
                    {
                        trackViewHolder.setCurrentTrackLayout(
                                ContextCompat.getColor(mContext, R.color.transparent));
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount()
    {
        // The extra item is the album header, so an empty track list still gives one row.
        return mPlaylist.getTracks().size()+1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return (position == 0) ? ROW_TYPE.ALBUM.getType() : ROW_TYPE.TRACK.getType();
    }

    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder.
     */
    private enum ROW_TYPE  {

        ALBUM(0), TRACK(1);

        private int mType;

        ROW_TYPE(int type)
        {
            this.mType = type;
        }

        public int getType()
        {
            return this.mType;
        }
    }
}
