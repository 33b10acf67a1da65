/*
 * Carries the outcome of an activity operation: a caller-supplied operation id, the result code,
 * the returned Intent and the request code. Each value is set once into a final field by the
 * constructor and read back through a getter.
 */
package ca.braretec.mob.androidfx.activities;

import android.content.Intent;

import ca.braretec.mob.androidfx.activities.contracts.IntentInterface;

public class ActivityOperationResult implements IntentInterface {
    private final String mOperationId;
    private final Intent mIntent;
    private final int mResultCode;
    private final int mRequestCode;

    /**
     * Arguments come as id, result code, Intent, request code, which is not the requestCode,
     * resultCode, data order of onActivityResult.
     */
    public ActivityOperationResult(final String operationId,
                                   final int resultCode,
                                   final Intent intent,
                                   final int requestCode) {
        mOperationId = operationId;
        mIntent = intent;
        mResultCode = resultCode;
        mRequestCode = requestCode;
    }

    @Override
    public String getOperationId() {
        return mOperationId;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
