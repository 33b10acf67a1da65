/*
 * Maps a genre id to a color resource by name through reflection, with a default color when no
 * match is found.
 */
package ca.cyletra.android.utils;

import android.content.Context;

import ca.cyletra.android.R;

public class ColorUtils {

    private static final String PREFIX_GENRE_COLOR_RES = "genre_";
    private static final String PREFIX_GENRE_SEMI_TRANSPARENT_COLOR_RES = "genre_semi_transparent_";

    public static int getGenreColor(Context context, String genreId, boolean semiTransparent) {
        int colorRes;
        String prefix;

        if(semiTransparent) {
            colorRes = R.color.genre_semi_transparent_default;
            prefix = PREFIX_GENRE_SEMI_TRANSPARENT_COLOR_RES;
        }
        else {
            colorRes = R.color.genre_default;
            prefix = PREFIX_GENRE_COLOR_RES;
        }

        // The field name is the prefix plus the id in upper case with hyphens removed, so "ab-cd"
        // looks up genre_ABCD; any failure, such as a missing field or a null id, keeps the
        // default.
        try {
            String suffix = genreId.toUpperCase().replace("-", "");
            colorRes = R.color.class.getField(prefix + suffix).getInt(null);
        }
        catch (Exception ignore) {}

        return context.getResources().getColor(colorRes);
    }
}
