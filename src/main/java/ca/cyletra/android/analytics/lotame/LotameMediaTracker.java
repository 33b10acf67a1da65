/*
 * Play-tracking contract that LotameTracker dispatches to by playlist kind.
 */
package ca.cyletra.android.analytics.lotame;

import ca.cyletra.android.models.AbstractPlaylist;

interface LotameMediaTracker {
    void trackPlay(AbstractPlaylist playlist);
}
