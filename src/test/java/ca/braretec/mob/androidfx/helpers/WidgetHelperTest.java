/*
 * Checks that WidgetHelper.loadHtmlDataInWebView passes HTML containing '#', '%' and a non-ASCII
 * character to the WebView as base64 data that decodes back to the exact input.
 */
package ca.braretec.mob.androidfx.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WidgetHelperTest {

    @Test
    public void loadsHtmlWithHashAndPercentSignsWhole() {
        // The '#', the '%' signs and the é are the characters a plain data URL would cut off or
        // change.
        String html = "<p style=\"color:#c00;width:50%\">Caf\u00e9 100%</p>";
        WebView view = WidgetHelper.loadHtmlDataInWebView(new WebView(RuntimeEnvironment.getApplication()), html);

        // A data URL body in base64 is read whole; otherwise it ends at '#' and '%' escapes are decoded.
        ShadowWebView.LoadData data = shadowOf(view).getLastLoadData();
        assertEquals("base64", data.encoding);
        // Decoding the base64 body as UTF-8 must give back the input string unchanged.
        assertEquals(html, new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
