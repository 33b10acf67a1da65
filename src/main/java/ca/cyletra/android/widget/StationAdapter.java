package ca.cyletra.android.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ca.cyletra.android.R;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.utils.LogUtils;

import java.util.ArrayList;

/**
 * This is an adapter for the Station RecyclerView
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> implements View.OnClickListener {

    /** The static TAG to use for this class*/
    private static final String TAG = StationAdapter.class.getName();

    /** The list of the regions to use for the stations */
    private ArrayList<Region> dataset;

    /** The listener for when an item view is clicked on the list */
    private OnItemClickedListener listener;

    /** The position of the current station */
    private int currentStation = -1;

    /**
     * The StationAdapter constructor
     *
     * @param myDataset The dataset the adapter will be using
     * @param currentStation  The position of the current station
     */

    public StationAdapter(ArrayList<Region> myDataset, int currentStation) {
        // The list is kept by reference, so changes the caller makes to it are visible here.
        dataset = myDataset;
        // -1, the field default, matches no position, so then no row shows the checkmark.
        this.currentStation = currentStation;
    }

    public void setListener(OnItemClickedListener listener){
        this.listener = listener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        FrameLayout v = (FrameLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_station_item, parent, false);

        // The adapter is the click listener for every row. The row identifies itself through the
        // position tag set in onBindViewHolder.
        v.setOnClickListener(this);
        ViewHolder vh = new ViewHolder(v, parent.getContext());
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Region region = dataset.get(position);
        holder.textView.setText(region.getRegionName());

        // Rows are recycled, so the else branch must clear the image. Otherwise a reused row would
        // keep the checkmark.
        if(position == currentStation){
            holder.setCheckmark();
        }else{
            holder.indicatorView.setImageDrawable(null);
        }
        
        // The tag is rewritten on every bind so a recycled row reports its current position.
        // setTag with a key requires an app resource id as the key.
        holder.layout.setTag(R.integer.key_position, position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataset.size();
    }

    @Override
    public void onClick(View v) {
        int position= (int) v.getTag(R.integer.key_position);
        // A missing listener and an out-of-range position both end up only logged, and the click
        // is dropped.
        try{
            if(listener == null){
                throw new Exception(TAG +" must have an OnItemClickedListener");
            }else {
                Region r = dataset.get(position);
                listener.onClick(r);
            }
        }catch (Exception e){
            LogUtils.LOGD(TAG, e.getMessage());
        }
    }

    /**
     * Listener for when a list view item is clicked on
     */
    public interface OnItemClickedListener{
        /**
         * Passes the region to the owner
         *
         * @param region The selected region
         */
        void onClick(Region region);
    }

    /**
     * Holds the views of a station item
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout layout;
        public TextView textView;
        public ImageView indicatorView;

        private Context context;

        /**
         * The context is kept so setCheckmark can load the checkmark drawable.
         */
        public ViewHolder(FrameLayout view, Context context) {
            super(view);
            this.layout = view;

            textView = (TextView) view.findViewById(R.id.stationItemText);
            indicatorView = (ImageView) view.findViewById(R.id.stationItemInd);
            this.context = context;
        }

        /**
         * Sets the station checkmark as active
         */
        public void setCheckmark() {
            indicatorView.setImageDrawable(
                    ContextCompat.getDrawable(context,R.drawable.asset_player_region_selected_44pt)
            );
        }
    }
}
