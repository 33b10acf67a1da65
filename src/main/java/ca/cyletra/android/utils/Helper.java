package ca.cyletra.android.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import ca.cyletra.android.R;
import ca.cyletra.android.core.CbcApplication;
import ca.cyletra.android.data.helper.DjModuleHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Iterator;

/**
 * Static helpers for images and resources.
 */
public class Helper {

    private static final String TAG = LogUtils.formatLogTag(Helper.class);

    /**
     * Inflates an animation-list drawable and starts it.
     */
    public static AnimationDrawable animateImage(Context context, @DrawableRes int drawableRes) {
        AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(context, drawableRes);
        animation.start();
        return animation;
    }

    /**
     * Fills an image URL template: ${width} becomes the width in pixels and ${ratio} 1x1. A URL
     * without placeholders is returned unchanged, a null one as null.
     */
    public static String getScaledImage(String url, int width) {
        return url == null ? null : url.replace("${width}", String.valueOf(width)).replace("${ratio}", "1x1");
    }

    /**
     * @return the string resource with the given name
     */
    public static String getResourceString(String name, Context context) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Blocking: asks the DJ module playlist API for the playlist and returns the album image of its
     * first track that has one, or "" when there is none or the request fails.
     */
    public static String getPlaylistImage(String playlistId) {
        Context context = CbcApplication.getContext();
        String url = context.getString(R.string.url_base_dj_module) + "/" + DjModuleHelper.PATH_PLAYLISTS + "/" + playlistId
                + "?userId=" + DjModuleHelper.sUserId + "&platformId=" + context.getString(R.string.config_platform_id);
        try {
            Iterator<JsonNode> tracks = new ObjectMapper().readTree(NetworkUtils.downloadString(url)).at("/tracks").elements();
            while (tracks.hasNext()) {
                JsonNode track = tracks.next();
                String imageId = track.at("/albumLibraryIdentifier").asText();
                if (!imageId.isEmpty() && !track.at("/applicationCode").asText().contains("wamid")) {
                    return context.getString(R.string.url_base_image) + "/" + imageId + ".png";
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getPlaylistImage: " + e);
        }
        return "";
    }
}
