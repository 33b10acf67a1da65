package ca.braretec.mob.androidfx.views.pools.contracts;

import android.webkit.WebViewClient;

/**
 * Supplies the client attached to each WebView the factory builds
 */
public interface WebViewClientProviderInterface {
    WebViewClient getWebViewClient();
}
