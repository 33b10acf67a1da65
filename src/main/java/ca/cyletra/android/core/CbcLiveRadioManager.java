/*
 * Keeps the app-wide live-radio state: the current program, a list of regions, a cursor over that
 * list and the current region. Every instance method is synchronized, so readers and writers on
 * different threads see these fields change together. newInstance always replaces the shared
 * instance, while getInstance creates one only when none exists. Region lookups, cursor steps and
 * setCurrentRegion all update the current region, which CbcApplication reads when choosing the
 * schedule station.
 */
package ca.cyletra.android.core;

import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

public class CbcLiveRadioManager implements Serializable {

    public static CbcLiveRadioManager sInstance;

    private Program mCurrentProgram = null;
    private Region mCurrentRegion = null;

    private ArrayList<Region> mRegions = null;
    private ListIterator<Region> mRegionIterator = null;

    public static CbcLiveRadioManager newInstance() {
        sInstance = new CbcLiveRadioManager();
        return sInstance;
    }

    public static synchronized CbcLiveRadioManager getInstance() {
        if (sInstance == null) {
            sInstance = new CbcLiveRadioManager();
        }

        return sInstance;
    }

    public synchronized void setCurrentProgram(Program program) {
        mCurrentProgram = program;
    }

    public synchronized Region getRegion(String regionId) {

        Region output = null;

        if (mRegions != null) {

            // The loop does not stop at the first match, so with duplicate ids the last matching
            // region wins. With no match, or no list set, the current region becomes null.
            for (Region r : mRegions) {
                if (r.getRegionId().equalsIgnoreCase(regionId)) {
                    output = r;
                }
            }
        }

        mCurrentRegion = output;

        return output;
    }

    public synchronized ArrayList<Region> getRegions() {


        return mRegions;
    }

    public synchronized Region getNextRegion(Region r) {
        Region output = null;

        int currentIdx = mRegions.indexOf(r);

        if (currentIdx > -1) {
            output = mRegions.get(currentIdx);
            mCurrentRegion = output;
        }

        return output;

    }


    public synchronized Region getNextRegion() {


        Region output = null;

        // The cursor exists only after setRegions, so this method must not be called before it or
        // after resetRegions. Each call advances one region, and the current region is left
        // unchanged once the end is reached.
        if (mRegionIterator.hasNext()) {
            output = mRegionIterator.next();
            mCurrentRegion = output;
        }

        return output;

    }

    public synchronized Program getCurrentProgram() {

        return mCurrentProgram;
    }

    public synchronized void setCurrentRegion(Region region) {
        this.mCurrentRegion = region;
    }

    public synchronized Region getCurrentRegion() {

        return mCurrentRegion;
    }

    public synchronized void setRegions(ArrayList<Region> regions) {

        mRegions = regions;
        // The cursor starts before the first element of the caller's list; changing that list
        // structurally afterwards makes the next cursor step throw
        // ConcurrentModificationException.
        mRegionIterator = mRegions.listIterator();
    }

    public synchronized void resetRegions() {

        mRegions = null;
        mRegionIterator = null;
    }


}
