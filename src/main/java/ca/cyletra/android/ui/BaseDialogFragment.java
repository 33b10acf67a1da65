/*
 * Base dialog that reports analytics actions with fixed context data and requires its host to
 * implement DialogListener, failing at attach time otherwise.
 */
package ca.cyletra.android.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.DialogFragment;

import ca.cyletra.android.R;

import com.adobe.mobile.Analytics;

import java.util.HashMap;

public class BaseDialogFragment extends DialogFragment {


    private DialogListener mDialogListener;

    /**
     * Sends the action as "<app name>:<action>" along with the app name, OS version, platform and
     * app version. It reads string resources, so call it only while the fragment is attached.
     */
    public void trackAction(String action){
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put("appname", getString(R.string.analytics_app_name));
        contextData.put("osversion", Build.VERSION.RELEASE);
        contextData.put("os", "android");
        contextData.put("appversion", "2.5.2");
        contextData.put("webornative", "native");
        Analytics.trackAction(getString(R.string.analytics_app_name) + ":" + action, contextData);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails fast, with a message naming the host, instead of failing later at the
            // first positive click.
            mDialogListener = (DialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DialogListener");
        }
    }

    public DialogListener getDialogListener() {
        return mDialogListener;
    }

    public interface DialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }
}
