/*
 * Fixes the generic BlockingObjectPool to WebViews and to the WebViewsFactoryInterface; type,
 * capacity and factory go straight to the base constructor, and this class adds no behavior of its
 * own.
 */
package ca.braretec.mob.androidfx.views.pools.implementations;

import android.webkit.WebView;

import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsFactoryInterface;
import ca.braretec.mob.androidfx.views.pools.contracts.WebViewsPoolInterface;
import ca.braretec.mob.fx.utilities.objectpool.implementations.BlockingObjectPool;

/**
 * Blocking pool of at most maxNumberOfInstances WebViews built by the factory
 */
public class WebViewsPool extends BlockingObjectPool<WebView> implements WebViewsPoolInterface {

    public WebViewsPool(Class<WebView> type, Integer maxNumberOfInstances, WebViewsFactoryInterface webViewsFactory) {
        super(type, maxNumberOfInstances, webViewsFactory);
    }
}
