/*
 * Turns a live-radio playlist into five Lotame interaction values and sends them together through
 * the shared CrowdControl session. The values are the base path, the region label, the region
 * name, the program label and the program title. Labels come from string resources at
 * construction, while region and program are read from the playlist on each play.
 */
package ca.cyletra.android.analytics.lotame;

import android.content.Context;

import ca.cyletra.android.R;
import ca.cyletra.android.models.AbstractPlaylist;
import ca.cyletra.android.models.audio.AudioLivePlaylist;
import ca.cyletra.android.models.liveradio.Program;
import ca.cyletra.android.models.liveradio.Region;

import com.lotame.android.CrowdControl;

import java.util.ArrayList;
import java.util.List;

class LotameLiveradioTracker implements LotameMediaTracker {

    /**
     * Copied from the static LotameTracker.APP_NAME at construction, so LotameTracker must set
     * that field before building this tracker.
     */
    private final String APP_NAME = LotameTracker.APP_NAME;
    private String LIVERADIO;
    private String REGION;
    private String PROGRAM_NAME;

    private CrowdControl mCCHttp;

    LotameLiveradioTracker(Context context, CrowdControl ccHttp){
        mCCHttp = ccHttp;
        LIVERADIO = context.getString(R.string.lotame_liveradio);
        REGION = context.getString(R.string.lotame_region);
        PROGRAM_NAME = context.getString(R.string.lotame_program_name);
    }

    @Override
    public void trackPlay(AbstractPlaylist playlist) {

        // Throws ClassCastException unless the playlist is an AudioLivePlaylist; LotameTracker
        // routes only playlists with live playable items here.
        AudioLivePlaylist livePlaylist = (AudioLivePlaylist) playlist;

        Region region = livePlaylist.getCurrentRegion();
        // A null region leaves an empty name, so with labels A, L and R the value becomes "A : L :
        // R : ".
        String regionName = "";
        if (region != null) {
            regionName = region.getRegionName();
        }
        Program program = livePlaylist.getCurrentProgram();
        String programName = "";
        if (program != null) {
            programName = program.getProgramTitle();
        }

        List<String> values = new ArrayList<>();

        values.add(LotameTracker.buildValue(APP_NAME, LIVERADIO));
        values.add(LotameTracker.buildValue(APP_NAME, LIVERADIO, REGION));
        values.add(LotameTracker.buildValue(APP_NAME, LIVERADIO, REGION, regionName));
        values.add(LotameTracker.buildValue(APP_NAME, LIVERADIO, PROGRAM_NAME));
        values.add(LotameTracker.buildValue(APP_NAME, LIVERADIO, PROGRAM_NAME, programName));

        for (int i = 0; i < values.size(); i++) {
            mCCHttp.add(LotameTracker.BEHAVIOUR_INTERACTION, values.get(i));
        }
        // Called once after all five adds, so the batch goes out together.
        mCCHttp.bcpAsync();
    }
}
