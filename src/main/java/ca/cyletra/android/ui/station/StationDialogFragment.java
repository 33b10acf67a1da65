/*
 * Shows a list of regions in a dialog and passes the user's choice to a callback listener.
 * newInstance puts the list and the current index into the arguments, and onCreate reads them back
 * to build the adapter, with this fragment as the adapter's click listener. Tapping a row reports
 * a selection and then a dismissal; the cancel button reports only a dismissal. The fragment never
 * dismisses itself and leaves that to the listener given to setCallbackListener.
 */
package ca.cyletra.android.ui.station;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ca.cyletra.android.R;
import ca.cyletra.android.models.liveradio.Region;
import ca.cyletra.android.widget.StationAdapter;

import java.util.ArrayList;

public class StationDialogFragment extends DialogFragment implements StationAdapter.OnItemClickedListener{
    public static final String TAG = StationDialogFragment.class.getSimpleName();

    private ArrayList<Region> dataSet;
    private int currentSelectionIndex = -1;
    private StationAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ImageButton cancelBtn;
    private OnItemClickedListener listener;

    public static StationDialogFragment newInstance(ArrayList<Region> stations, int currentRegionIndex) {
        StationDialogFragment f = new StationDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("stationSet", stations);
        args.putInt("currentRegionIndex", currentRegionIndex);
        f.setArguments(args);
        return f;
    }

    public void setCallbackListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + " onCreate() Called. - Sam");
        // Arguments must be present, so the fragment has to be created through newInstance; the
        // unchecked cast relies on the list stored there under "stationSet".
        dataSet = (ArrayList<Region>) getArguments().getSerializable("stationSet");
        currentSelectionIndex = getArguments().getInt("currentRegionIndex");
        adapter = new StationAdapter(dataSet, currentSelectionIndex);
        adapter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_station_selector, container, false);

        cancelBtn = (ImageButton)v.findViewById(R.id.stationCancelBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on cancel does nothing.
                if (listener != null){
                    listener.onStationDismissed();
                }
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.stationRecyclerView);
        // Tells RecyclerView that changes to its items don't change its own size, so it can skip a
        // relayout.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Window features must be requested before the dialog's content is set, and DialogFragment
        // sets it after onCreateView returns.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(Region region) {
        if (listener != null){
            // The selection goes out before the dismissal, with userSelected passed as true.
            listener.onStationSelected(region, true);
            listener.onStationDismissed();
        }
    }

    public interface OnItemClickedListener {
        void onStationSelected(Region region, boolean userSelected);
        void onStationDismissed();
    }


}
