package ca.braretec.mob.androidfx.views.web;

import android.webkit.WebViewClient;

/**
 * The default WebViewClient: pages and their links load inside the WebView
 */
public class AndroidWebClient extends WebViewClient {
}
