/*
 * Describes a request to start an IntentSender for a result: the sender, a request code, an
 * optional fill-in Intent and three flag ints, each set once into a final field by the
 * constructor. Every instance reports the fixed start-intent-sender-for-result operation id.
 */
package ca.braretec.mob.androidfx.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.support.annotation.Nullable;

import ca.braretec.mob.androidfx.activities.contracts.IntentInterface;
import ca.braretec.mob.androidfx.application.contracts.ActivityOperationsProviderInterface;

public class StartIntentSenderForResultRequest implements IntentInterface {
    private final IntentSender mIntentSender;
    private final int mRequestCode;
    private final Intent mIntentToBeFilled;
    private final int mFlagsMasks;
    private final int mFlagsValues;
    private final int mFlagsExtra;

    /**
     * Parameters follow the order of Activity.startIntentSenderForResult (sender, request code,
     * fill-in Intent, flags mask, flags values, extra flags), so the getters can be passed to it
     * in that order.
     */
    public StartIntentSenderForResultRequest(IntentSender intentSender,
                                             int requestCode,
                                             @Nullable Intent intentToBeFilled,
                                             int flagsMasks,
                                             int flagsValues,
                                             int flagsExtra) {
        mIntentSender = intentSender;
        mRequestCode = requestCode;
        mIntentToBeFilled = intentToBeFilled;
        mFlagsMasks = flagsMasks;
        mFlagsValues = flagsValues;
        mFlagsExtra = flagsExtra;
    }

    public IntentSender getIntentSender() {
        return mIntentSender;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * May return null, since the fill-in Intent is optional.
     */
    public Intent getIntentToBeFilled() {
        return mIntentToBeFilled;
    }

    /**
     * Selects which Intent flag bits the launch may change, and getFlagsValues supplies the values
     * for those bits.
     */
    public int getFlagsMasks() {
        return mFlagsMasks;
    }

    public int getFlagsValues() {
        return mFlagsValues;
    }

    public int getFlagsExtra() {
        return mFlagsExtra;
    }

    @Override
    public String getOperationId() {
        return ActivityOperationsProviderInterface.START_INTENT_SENDER_FOR_RESULT_OPERATION_ID;
    }
}
