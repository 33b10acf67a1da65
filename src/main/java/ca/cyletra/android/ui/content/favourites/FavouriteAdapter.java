/*
 * Shows the favourite playlists in a RecyclerView and lets the user open, reorder and remove them.
 * swapCursor turns each cursor row into a Bundle and keeps the list in mArrayList, which every
 * other method reads and changes. onBindViewHolder fills each row with artwork, title, a drag
 * handle in edit mode or an equalizer on the current item. Drags arrive through onPositionChanged,
 * which swaps items in memory, and swipes through onSwiped, which deletes from the database with
 * an undo Snackbar. updateDB later writes the whole list back in its current order.
 */
package ca.cyletra.android.ui.content.favourites;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.core.CbcLiveRadioManager;
import ca.cyletra.android.data.db.PlaylistDatabase;
import ca.cyletra.android.services.AudioService;
import ca.cyletra.android.utils.AppExecutors;
import ca.cyletra.android.utils.Helper;
import ca.cyletra.android.utils.LogUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavAdapterViewHolder> implements
        View.OnLongClickListener, View.OnTouchListener,
        RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    private static final String TAG = FavouriteAdapter.class.getSimpleName();
    /**
     * Stays null until swapCursor runs; until then getItemCount reports 0 and onBindViewHolder
     * does nothing.
     */
    private ArrayList<Bundle> mArrayList;
    /**
     * Set by onLongClick and cleared by the next ACTION_UP seen in onTouch.
     */
    private boolean isLongPressed = false;
    private Activity mContext; // Hold a reference to our current context
    private final FavouriteOnClickHandler mClickHandler;
    private final LongPressCallback mLongPress;
    private final FavouriteLoaderCallback mFavLoaderCallback;
    private OnStartDragListener mDragStartListener;

    /**
     * Save SnackBar so it can be dismissed if needed
     */
    private Snackbar mSwipeSnackbar;

    FavouriteAdapter(Activity context, FavouriteOnClickHandler clickHandler, LongPressCallback longPress,
                     FavouriteLoaderCallback favouriteLoaderCallback, OnStartDragListener dragStart) {
        mContext = context;
        mClickHandler = clickHandler;
        mLongPress = longPress;
        mFavLoaderCallback = favouriteLoaderCallback;
        mDragStartListener = dragStart;
    }

    @Override
    public FavAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without attaching lets the RecyclerView add the row itself with the parent's
        // layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_favourite, parent, false);
        view.setFocusable(true);
        return new FavAdapterViewHolder(view);
    }


    /**
     * Interface which the hosting class must implement to handle click events
     */
    public interface FavouriteOnClickHandler {
        void onClick(Bundle playlistArgs);
    }

    /**
     * Interface which the hosting class must implement to handle long press events
     */
    public interface LongPressCallback{
        void onLongPress(View view);
    }

    /**
     * Interface which the hosting class must implement to allow updating favourite items from adapter
     */
    public interface FavouriteLoaderCallback{
        void onFavouriteChange();
        void showEmptyView();
        void removeEmptyView();
        void restartLoader();
    }


    /**
     * Fills the URL template's placeholders: on a screen of density 2.0, 44 dp becomes 88 px, so
     * "${width}" becomes "88" and "${ratio}" becomes "1x1". An empty URL, as getProgramArtwork
     * returns when no program is known, parses to a URI equal to Uri.EMPTY and leaves the current
     * image in place.
     */
    private void setAlbumImage(final FavAdapterViewHolder holder, String imgUrl) {
        int dp = 44;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());

        if (imgUrl != null) {
            final Uri imageUri = Uri.parse(imgUrl.replace("${width}", String.valueOf(px)).replace("${ratio}", "1x1"));
            if (!Uri.EMPTY.equals(imageUri)) {
                holder.playlistImage.setImageURI(imageUri);
            }
        }
    }


    public class FavAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private SimpleDraweeView playlistImage;
        private TextView playlistName;
        private ImageButton mEq;
        private ImageButton mDrag;
        public RelativeLayout viewForeground;
        public RelativeLayout viewBackground;

        FavAdapterViewHolder(View view) {
            super(view);

            viewBackground = (RelativeLayout) view.findViewById(R.id.favItemDeleteView);
            viewForeground = (RelativeLayout) view.findViewById(R.id.favItemForegroundView);
            playlistImage = (SimpleDraweeView) view.findViewById(R.id.imageViewFavPlaylist);
            playlistName = (TextView) view.findViewById(R.id.textViewFavPlaylist);
            mEq = (ImageButton) view.findViewById(R.id.equalizer);
            mDrag = (ImageButton) view.findViewById(R.id.favDragButton);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * Consumes the long press; onBindViewHolder later replaces this listener on the item view
         * with the adapter's own.
         */
        @Override
        public boolean onLongClick(View view) {
            return true;
        }


            @Override
        public void onClick(View view) {
            try {
                // Reads the bundle at the holder's current adapter position and passes it to the
                // hosting class.
                Bundle playlistArgs = mArrayList.get(getAdapterPosition());
                mClickHandler.onClick(playlistArgs);
            }catch (ArrayIndexOutOfBoundsException e){
                 e.printStackTrace();
            }
        }
    }
    @Override
    public void onBindViewHolder(final FavAdapterViewHolder holder, int position) {
        // Replace the contents of the view with the element at this position
        if(mArrayList != null) {
            // Bundle keys match those written by getBundledCursorPlaylistData.
            Bundle plData = mArrayList.get(position);
            final String plId = plData.getString("play_source_id");
            String plTitle = plData.getString("play_title");
            String plType = plData.getString("play_type");
            String plArt = plData.getString("play_lineup_artwork");

            // Artwork comes from the live program for the on-air row, otherwise from the stored
            // artwork. Failing both, it is looked up on the network executor. The image is applied
            // back on the main thread, because views may only be changed there, if the holder
            // still shows this row.
            if (plTitle != null && plTitle.equals(mContext.getString(R.string.on_air))) {
                setAlbumImage(holder, getProgramArtwork());
            } else if (plArt != null && !plArt.isEmpty()) {
                setAlbumImage(holder, plArt);
            } else {
                AppExecutors.getInstance().networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String imgUrl = Helper.getPlaylistImage(plId);
                        if (imgUrl != null && !imgUrl.isEmpty()) {
                            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The holder may have been recycled for another row meanwhile
                                    int position = holder.getAdapterPosition();
                                    if (position != RecyclerView.NO_POSITION && plId != null
                                            && plId.equals(mArrayList.get(position).getString("play_source_id"))) {
                                        setAlbumImage(holder, imgUrl);
                                    }
                                }
                            });
                        }
                    }
                });
            }

            holder.playlistName.setText(plTitle);

            // The default "0" matches a row only if its source id is "0".
            SharedPreferences prefs = mContext.getSharedPreferences("current_playlist_item", Context.MODE_PRIVATE);
            String currentItemId = prefs.getString("current_item_id", "0");

            // A recycled holder may still show the handle from edit mode.
            holder.mDrag.setVisibility(View.GONE);
            if (editMode()) {
                LogUtils.LOGD(TAG, "editMOde");
                holder.mDrag.setVisibility(View.VISIBLE);
                // A touch going down on the handle starts the drag at once; returning false lets
                // the event continue to the view.
                holder.mDrag.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            mDragStartListener.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            } else if (plId != null && plId.equals(currentItemId)) {
                AudioService audioService = CbcApplication.getAudioService();
                if (audioService == null) {
                    // Without an audio service the bind stops here, so the long-click listener and
                    // alpha reset below are skipped for this row.
                    return;
                }

                holder.mEq.setVisibility(View.VISIBLE);
                // A playing service gets the animated equalizer and a spoken description; paused
                // or disconnected gets the static drawable; any other state leaves the background
                // as it was.
                if (audioService.isPlaying()) {
                    holder.mEq.setBackgroundResource(R.drawable.asset_header_eq);
                    AnimationDrawable anim = (AnimationDrawable) holder.mEq.getBackground();
                    anim.start();
                    holder.mEq.setContentDescription(String.format(mContext.getResources().getString(R.string.description_format_playing), plTitle));
                } else if (audioService.isPaused() || audioService.isNetworkDisconnected()) {
                    holder.mEq.setBackgroundResource(R.drawable.asset_header_eq_44pt);
                }
            } else {
                holder.mEq.setVisibility(View.INVISIBLE);
            }
            // The adapter's listener replaces the holder's, so a long press on the item reaches
            // LongPressCallback.
            holder.itemView.setOnLongClickListener(this);
            // Restores full opacity that a long press may have changed.
            holder.itemView.setAlpha(1.0f);
        }
    }


        /**
         * Returns an empty string when there is no live radio manager or no current program.
         */
        private String getProgramArtwork() {
        CbcLiveRadioManager radioMnr = CbcApplication.sLiveRadioManager;

        return (radioMnr != null && radioMnr.getCurrentProgram() != null ) ?  radioMnr.getCurrentProgram().getProgramArtwork() : "";
    }

    @Override
    public boolean onLongClick(View view) {
        isLongPressed = true;
        mLongPress.onLongPress(view);
        return true;
    }

    /**
     * The view handles the event first; on ACTION_UP after a long press the row's alpha is reset,
     * the flag cleared and the event consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.onTouchEvent(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (isLongPressed) {
                view.setAlpha(1.0f);
                isLongPressed = false;
                return true;
            }
        }
        return false;
    }


    /**
     * Both positions must be inside the list; swapping only changes memory and the sort
     * preference, and the database order is written later by updateDB.
     */
    @Override
    public void onPositionChanged(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition) {
        if (fromPosition < getItemCount() && toPosition < getItemCount()) {
            Collections.swap(mArrayList, fromPosition, toPosition);
            if (fromPosition != toPosition) {
                // call notifyItemMoved() in order to keep the ordering correct
                // of represented items, and trigger the move animation
                notifyItemMoved(fromPosition, toPosition);
            }
            setSortOrder();
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The bundle and its title are read before removeItem, since the item is gone afterwards; undo
     * puts the same bundle back at the same position.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        if (viewHolder instanceof FavAdapterViewHolder) {
            // backup of removed item for undo purpose
            final Bundle backUp = mArrayList.get(position);

            mSwipeSnackbar = Snackbar.make(mContext.findViewById(R.id.favouritesMainView),
                    mArrayList.get(position).get("play_title")
                            + " removed from Favourites",
                    Snackbar.LENGTH_LONG);

            removeItem(position);

            mSwipeSnackbar.setAction(mContext.getString(R.string.undo_delete_favourite), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restoreItem(backUp, position);
                    snackbarDismiss();
                }
            });

            mSwipeSnackbar.setActionTextColor(Color.YELLOW);
            mSwipeSnackbar.show();
        }
    }

    /**
     * Dismisses only a Snackbar that is still on screen, and does nothing if none was made.
     */
    void snackbarDismiss() {
        if ((mSwipeSnackbar != null) && mSwipeSnackbar.isShown()) {
            mSwipeSnackbar.dismiss();
        }
    }

    private void setSortOrder(){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The expression sorts column data8, which holds the order number, as an integer, so "10"
        // sorts after "9" rather than before "2".
        String sortOrderKey = "CAST(data8 AS INTEGER)";
        prefs.edit().putString("pref_sort_order", sortOrderKey).apply();

    }

    /**
     * Clears every stored favourite, then re-adds each with play_order_number set to its index, so
     * a list of three is stored as 0, 1 and 2.
     */
    void updateDB(){
        PlaylistDatabase.getInstance().removeFavouritesList();
        for (int i=0; i<mArrayList.size(); i++){
            Bundle playlist = mArrayList.get(i);
            playlist.putInt("play_order_number", i);
            PlaylistDatabase.getInstance().addToFavourites(playlist);
        }
    }

    /**
     * The database row is deleted using the id read before the list entry is removed; an empty
     * list then asks the host for the empty view.
     */
    private void removeItem(int pos) {
        PlaylistDatabase.getInstance().removeFromFavourites(getPlaylistId(pos));
        mArrayList.remove(pos);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(pos);
        // If no favorites are present show the empty view instead
        if (mArrayList.size() == 0) {
            mFavLoaderCallback.showEmptyView();
        }
    }

    /**
     * The restored bundle keeps its old play_order_number when written back to the database.
     */
    private void restoreItem(Bundle playlistInfo, int pos) {
        PlaylistDatabase.getInstance().addToFavourites(playlistInfo);
        mArrayList.add(pos, playlistInfo);
        // notify item added by position
        notifyItemInserted(pos);
        mFavLoaderCallback.removeEmptyView();

    }



    /**
     * Returns null for an empty list; otherwise pos must be a valid index.
     */
    private String getPlaylistId(int pos) {
        return mArrayList.isEmpty()?
                null:mArrayList.get(pos).getString("play_source_id");
    }

    /**
     * Maps the cursor's current row to a bundle: data1 id, data2 title, data3 artwork, data4
     * source, data5 type, data6 genre, data7 genre id and data8 order number. Returns null for a
     * null or closed cursor.
     */
    private Bundle getBundledCursorPlaylistData(Cursor cursor) {
        Bundle playlistArgs = null;
        if (cursor != null && !cursor.isClosed()) {
            playlistArgs = new Bundle();
            int idIndex = cursor.getColumnIndex("data1");
            int sourceIndex = cursor.getColumnIndex("data4");
            int typeIndex = cursor.getColumnIndex("data5");
            int genreIndex = cursor.getColumnIndex("data6");
            int genreIDIndex = cursor.getColumnIndex("data7");
            int artIndex = cursor.getColumnIndex("data3");
            int titleIndex = cursor.getColumnIndex("data2");
            int sortIndex = cursor.getColumnIndex("data8");

            String plTitle = cursor.getString(titleIndex);
            String plId = cursor.getString(idIndex);
            String plSource = cursor.getString(sourceIndex);
            String plType = cursor.getString(typeIndex);
            String plGenre = cursor.getString(genreIndex);
            String plGenreID = cursor.getString(genreIDIndex);
            String plArtwork = cursor.getString(artIndex);
            int sortOrderNr = cursor.getInt(sortIndex);

            playlistArgs.putString("play_type", plType);
            playlistArgs.putString("play_source", plSource);
            playlistArgs.putString("play_source_id", plId);
            playlistArgs.putString("play_title", plTitle);
            playlistArgs.putString("play_genre", plGenre);
            playlistArgs.putString("play_genre_id", plGenreID);
            playlistArgs.putString("play_lineup_artwork", plArtwork);
            playlistArgs.putInt("play_order_number", sortOrderNr);

        }

        return playlistArgs;
    }

    // Return the number of favourite items
    @Override
    public int getItemCount() {
        // A null list, before the first swapCursor, counts as empty.
        return mArrayList==null?0:mArrayList.size();
    }


    /*
    **  This method loads the rows of the new cursor into the adapter.
    **  If the user is not in Canada, only the live audio (on air) items are kept.
    */
    void swapCursor(Cursor newCursor){
        if(newCursor != null) {
            boolean onAirAdded = false;
            String plType = "";
            // The list is replaced, not cleared; for an empty cursor moveToFirst fails,
            // isAfterLast is true, and the list stays empty.
            mArrayList = new ArrayList<>(newCursor.getCount());
            newCursor.moveToFirst();
            while (!newCursor.isAfterLast()){
                int typeIndex = newCursor.getColumnIndex("data4");
                plType = newCursor.getString(typeIndex);

                if(CbcApplication.getInstance().isUserInCanada() ||
                        plType.equals("LIVE_AUDIO") ||
                        (plType.equals("Diffusion en direct") && !onAirAdded)  ) {

                    mArrayList.add(getBundledCursorPlaylistData(newCursor));

                    if (plType.equals("LIVE_AUDIO") || plType.equals("Diffusion en direct")) {
                        onAirAdded = true;
                    } else {
                        onAirAdded = false;
                    }
                }
                newCursor.moveToNext();
            }

            for(int i = 0; i<mArrayList.size(); i++){
                LogUtils.LOGD(TAG, "" + mArrayList.get(i).getString("play_title") + "  ---   " + i);
            }
            // A full rebind, since any row may have changed.
            notifyDataSetChanged();
        }
    }

    /**
     * Read from preferences on every bind, so a change takes effect at the next bind.
     */
    protected boolean editMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        return prefs.getBoolean("pref_edit_mode", false);
    }}
