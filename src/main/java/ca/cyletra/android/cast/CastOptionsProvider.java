package ca.cyletra.android.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

/**
 * Named by the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME; CastContext builds its options here.
 */
public class CastOptionsProvider implements OptionsProvider {

    /** The Cast default media receiver, which plays the stream URLs CastPlayer loads. */
    private static final String RECEIVER_APPLICATION_ID = "CC1AD845";

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId(RECEIVER_APPLICATION_ID)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
