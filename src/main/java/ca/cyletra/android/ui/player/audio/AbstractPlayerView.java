/*
 * Abstract player fragment base that gives subclasses a presenter field of generic type T.
 */
package ca.cyletra.android.ui.player.audio;

import android.support.v4.app.Fragment;

public abstract class AbstractPlayerView<T> extends Fragment implements PlayerContract.View {

    protected T mPlayerPresenter;
}
