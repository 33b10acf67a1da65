package ca.cyletra.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {


    private DialogListener mDialogListener;

    public void trackAction(String action){
        Bundle params = new Bundle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement DialogListener, or attaching fails with a
        // ClassCastException naming the context.
        try {
            mDialogListener = (DialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DialogListener");
        }
    }

    /**
     * Null until onAttach has run.
     */
    public DialogListener getDialogListener() {
        return mDialogListener;
    }

    public interface DialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }
}
