/*
 * Static view utilities: WebView zoom setup and reset, HTML loading, mapping an int back to an
 * ImageView scale type, and finding the nearest ancestor of a given class. The two WebView sizing
 * methods undo each other's settings.
 */
package ca.braretec.mob.androidfx.helpers;

import android.util.Base64;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView.ScaleType;

import java.nio.charset.StandardCharsets;

public class WidgetHelper {
	public static void sizeToFitTheWebView(WebView webView, float zoom) {
        // Initial scale is in percent, so a zoom of 0.75 gives 75; the cast truncates any
        // fraction.
        webView.setInitialScale((int)(100 * zoom));
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
	}
	public static void resetWebViewSizeSettings(WebView webView) {
		// A scale of 0 returns the WebView to its default initial scaling.
		webView.setInitialScale(0);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
    }

    /**
     * The content goes in base64, so '#' and '%' in it are not read as URL syntax. The same view is
     * returned for chaining.
     */
    public static WebView loadHtmlDataInWebView(WebView webView, String dataHTMLContent) {
        // NO_WRAP keeps the base64 text on one line, with no inserted line breaks.
        webView.loadData(Base64.encodeToString(dataHTMLContent.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                "text/html; charset=UTF-8", "base64");

        return webView;
    }

    /**
     * Treats value as a ScaleType ordinal and returns the matching constant; a value that matches
     * no branch throws a RuntimeException.
     */
    public static ScaleType toImageScaleType(int value) {
		ScaleType type;
        if(value == ScaleType.CENTER.ordinal()) {
        	type = ScaleType.CENTER;
        } else if(value == ScaleType.CENTER_CROP.ordinal()) {
        	type = ScaleType.CENTER_CROP;
        } else if(value == ScaleType.CENTER_INSIDE.ordinal()) {
        	type = ScaleType.CENTER_INSIDE;
        } else if(value == ScaleType.FIT_CENTER.ordinal()) {
        	type = ScaleType.FIT_CENTER;
        } else if(value == ScaleType.FIT_END.ordinal()) {
        	type = ScaleType.FIT_END;
        } else if(value == ScaleType.FIT_START.ordinal()) {
        	type = ScaleType.FIT_START;
        } else if(value == ScaleType.FIT_XY.ordinal()) {
        	type = ScaleType.FIT_XY;
        } else if(value == ScaleType.FIT_CENTER.ordinal()) {
        	type = ScaleType.FIT_CENTER;
        } else if(value == ScaleType.MATRIX.ordinal()) {
        	type = ScaleType.MATRIX;
        } else {
            throw new RuntimeException(String.format("Invalid scale type value: %d", value));
        }
        return type;
    }

	@SuppressWarnings("unchecked")
	public static <T extends View> T getParentViewOfType(Class<T> clazz, View view) {
        T parentView = null;
        // The search starts at the parent, so the view itself is never returned even if it matches
        // clazz.
        ViewParent parentComp = view.getParent();
        while(parentComp != null) {
            // The unchecked cast below is guarded by this isInstance test; the nearest matching
            // ancestor wins, and null comes back if the root is reached first.
            if(clazz.isInstance(parentComp)) {
                parentView = (T) parentComp;
                break;
            }
            parentComp = parentComp.getParent();
        }
        return parentView;
    }
}
