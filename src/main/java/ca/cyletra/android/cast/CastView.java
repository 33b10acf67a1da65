/*
 * Lets the cast-state listener hide (true) or show (false) the cast button.
 */
package ca.cyletra.android.cast;

public interface CastView {
    void setHideCastButton(boolean hideCastButton);
}
