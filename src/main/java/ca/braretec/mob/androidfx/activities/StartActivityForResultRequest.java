/*
 * Describes a request to start an activity for a result by pairing the Intent with its request
 * code. The operation id is always the fixed start-activity-for-result constant, so every instance
 * reports the same id whatever Intent it holds.
 */
package ca.braretec.mob.androidfx.activities;

import android.content.Intent;

import ca.braretec.mob.androidfx.activities.contracts.IntentInterface;
import ca.braretec.mob.androidfx.application.contracts.ActivityOperationsProviderInterface;

public class StartActivityForResultRequest implements IntentInterface {
    private final Intent mIntent;
    private final int mRequestCode;

    public StartActivityForResultRequest(
            final Intent intent,
            final int requestCode) {
        mIntent = intent;
        mRequestCode = requestCode;
    }

    @Override
    public String getOperationId() {
        return ActivityOperationsProviderInterface.START_ACTIVITY_FOR_RESULT_OPERATION_ID;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
