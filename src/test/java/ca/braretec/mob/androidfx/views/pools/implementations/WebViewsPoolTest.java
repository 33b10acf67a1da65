/*
 * Checks that the WebViewsPoolInterface from the ServiceLocator allows at most two instances.
 * Every WebView it hands out shares one AndroidWebClient, and a released WebView is handed out
 * again.
 */
package ca.braretec.mob.androidfx.views.pools.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsPoolInterface;
import ca.braretec.mob.androidfx.views.web.AndroidWebClient;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class WebViewsPoolTest {

    /**
     * acquireObject returns a FutureTask; running it on the calling thread and then calling get()
     * hands back the WebView.
     */
    private static WebView acquire(WebViewsPoolInterface pool) throws Exception {
        FutureTask<WebView> task = pool.acquireObject();
        task.run();
        return task.get();
    }

    @Test
    public void handsOutUpToTwoWebViewsWithTheDefaultClientAndReusesReleasedOnes() throws Exception {
        WebViewsPoolInterface pool = ServiceLocator.getCurrent().resolve(WebViewsPoolInterface.class);
        // The default maximum of 2 is why the test acquires exactly two views.
        assertEquals(Integer.valueOf(2), pool.getMaxNumberOfInstances());

        WebView first = acquire(pool);
        WebView second = acquire(pool);
        assertNotSame(first, second);
        assertTrue(shadowOf(first).getWebViewClient() instanceof AndroidWebClient);
        // Both views carry the same client instance, not one client each.
        assertSame(shadowOf(first).getWebViewClient(), shadowOf(second).getWebViewClient());

        pool.releaseObject(second);
        // The released view is reused instead of a new one being built.
        assertSame(second, acquire(pool));
    }
}
