/*
 * Builds each pooled WebView on whatever context the context provider returns at that moment, and
 * attaches the client the client provider returns. After each build it passes the type and a
 * running count to the base factory's anObjectWasCreated. The count is an unsynchronized field, in
 * line with the class comment's main-thread rule.
 */
package ca.braretec.mob.androidfx.views.pools.implementations;

import android.webkit.WebView;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewClientProviderInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface;
import ca.braretec.mob.fx.utilities.factory.implementations.AbstractObjectFactory;

/**
 * Builds WebViews on the provider's context, each with the provided client. Must run on the main
 * thread, as every WebView construction does.
 */
public class WebViewsFactory extends AbstractObjectFactory implements WebViewsFactoryInterface {
    private final ContextProviderInterface mContextProvider;
    private final WebViewClientProviderInterface mWebViewClientProvider;
    /**
     * Counts the WebViews this factory has built; it is incremented before being passed on, so the
     * first creation reports 1.
     */
    private int mNumberOfCreatedObjects;

    public WebViewsFactory(ContextProviderInterface contextProvider, WebViewClientProviderInterface webViewClientProvider) {
        mContextProvider = contextProvider;
        mWebViewClientProvider = webViewClientProvider;
    }

    @Override
    public <T> T create(Class<T> type) {
        // A new WebView on each call; the context is fetched each time rather than cached.
        WebView webView = new WebView(mContextProvider.getScopeContext());
        webView.setWebViewClient(mWebViewClientProvider.getWebViewClient());
        anObjectWasCreated(type, ++mNumberOfCreatedObjects);
        // type.cast throws ClassCastException unless type is WebView or one of its supertypes.
        return type.cast(webView);
    }
}
