package ca.braretec.mob.androidfx.views.pools.contracts;

import android.webkit.WebView;

import ca.braretec.mob.fx.utilities.objectpool.contracts.BlockingObjectPoolInterface;

/**
 * A blocking pool of WebViews
 */
public interface WebViewsPoolInterface extends BlockingObjectPoolInterface<WebView> {
}
