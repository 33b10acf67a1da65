/*
 * Clears the positive, negative and neutral buttons of each given dialog, giving each an empty
 * label and a null listener; a null array, an empty array and null entries are skipped.
 */
package ca.braretec.mob.androidfx.helpers;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class CleanupHelper {
    public static void cleanupDialogs(AlertDialog... alertDialogs) {
        if(alertDialogs == null || alertDialogs.length == 0) {
            return;
        }

        for(AlertDialog alertDialog : alertDialogs) {
            if(alertDialog != null) {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "", (DialogInterface.OnClickListener)null);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", (DialogInterface.OnClickListener)null);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "", (DialogInterface.OnClickListener)null);
            }
        }
    }
}
