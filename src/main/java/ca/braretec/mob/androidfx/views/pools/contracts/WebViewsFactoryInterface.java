package ca.braretec.mob.androidfx.views.pools.contracts;

import ca.braretec.mob.fx.utilities.factory.contracts.ObjectFactoryInterface;

/**
 * Builds the WebViews of the WebView pool
 */
public interface WebViewsFactoryInterface extends ObjectFactoryInterface {
}
