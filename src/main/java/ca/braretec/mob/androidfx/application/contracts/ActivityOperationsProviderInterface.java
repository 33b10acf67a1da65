package ca.braretec.mob.androidfx.application.contracts;

import ca.braretec.mob.androidfx.activities.contracts.IntentInterface;
import ca.braretec.mob.androidfx.errors.AndroidFxException;

/**
 * Runs operations on the current activity; results come back through IntentInterface instances
 * whose getOperationId() returns one of the ids below.
 */
public interface ActivityOperationsProviderInterface {

    /**
     * Requests that the given operation be performed on the current activity.
     * @param intent an intent that was sent to us as an argument of an on hold intent
     * @param intentClass the class of the intent
     * @param operationId the identifier of the operation to be sent
     */
    <T extends IntentInterface> void performOperationOnActivity(
            String operationId, final T intent, final Class<T> intentClass) throws AndroidFxException;

    /**
     * Operation id used to send us back the result of a LAUNCH request
     */
    String START_ACTIVITY_FOR_RESULT_OPERATION_ID = "start_activity_for_result_operation";

    /**
     * Operation id used to send us back the result of a LAUNCH INTENT SENDER FOR result request
     */
    String START_INTENT_SENDER_FOR_RESULT_OPERATION_ID = "start_intent_sender_for_result_operation";


}
