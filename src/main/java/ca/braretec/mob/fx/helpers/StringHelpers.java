/*
 * Null-tolerant string helpers; both trimEnd overloads strip repeated trailing matches and return
 * null for null input.
 */
package ca.braretec.mob.fx.helpers;

/**
 * String extensions
 */
public final class StringHelpers {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Removes every trailing occurrence of the character
     */
    public static String trimEnd(String value, char trimChar) {
        if (value == null) {
            return null;
        }
        int end = value.length();
        // Example: trimEnd("a//", '/') stops at end 1 and returns "a"; a string made only of
        // slashes returns "".
        while (end > 0 && value.charAt(end - 1) == trimChar) {
            end--;
        }
        return value.substring(0, end);
    }

    /**
     * Removes every trailing occurrence of the suffix
     */
    public static String trimEnd(String value, String suffix) {
        // Every string ends with an empty suffix, so without this check the loop would never end.
        if (value == null || isNullOrEmpty(suffix)) {
            return value;
        }
        while (value.endsWith(suffix)) {
            // Example: "x.tar.tar" with ".tar" becomes "x".
            value = value.substring(0, value.length() - suffix.length());
        }
        return value;
    }
}
