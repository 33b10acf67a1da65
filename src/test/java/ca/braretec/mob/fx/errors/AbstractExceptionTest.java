/*
 * Checks how FxException and MediaFxException choose their localized message from their cause,
 * whether they report themselves as recoverable, and that an FxException built from a plain string
 * is logged under the "Fx" tag with its class name, code and message.
 */
package ca.braretec.mob.fx.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ca.braretec.mob.androidfx.R;
import ca.braretec.mob.fx.errors.implementations.FxException;
import ca.braretec.mob.mediafx.errors.MediaFxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.UnknownHostException;

@RunWith(RobolectricTestRunner.class)
public class AbstractExceptionTest {

    @Test
    public void localizedMessageFollowsTheCauseAndIsLogged() {
        Context app = RuntimeEnvironment.getApplication();

        // An UnknownHostException cause gives the no-connectivity message, and the exception
        // counts as recoverable.
        FxException offline = new FxException(new UnknownHostException("api.example"));
        assertEquals(app.getString(R.string.no_connectivity_error_message), offline.getLocalizedMessage());
        assertTrue(offline.isRecoverable());

        // An IOException cause with true as the second argument gives the generic web-request
        // message and is not recoverable.
        MediaFxException web = new MediaFxException(new IOException("reset"), true);
        assertEquals(app.getString(R.string.generic_web_request_error_message), web.getLocalizedMessage());
        assertFalse(web.isRecoverable());

        // Wrapping the offline FxException in a MediaFxException keeps the no-connectivity
        // message.
        assertEquals(app.getString(R.string.no_connectivity_error_message), new MediaFxException(offline).getLocalizedMessage());
        // With no cause, the message falls back to the generic error text.
        assertEquals(app.getString(R.string.generic_error_message), new FxException("plain").getLocalizedMessage());

        // Takes the last "Fx" entry, which must be the log of the "plain" exception built just
        // above.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("Fx").get(ShadowLog.getLogsForTag("Fx").size() - 1);
        // The logged line has the form "Error: <class>, Code: <code>, Info: <message>", here with
        // code -1.
        assertEquals("Error: FxException, Code: -1, Info: plain", last.msg);
    }
}
