/*
 * Menu presenter that forwards cast-button and top-fragment open/close events to the main
 * activity's presenter, and tears itself down by dropping both references.
 */
package ca.cyletra.android.ui.menu;

import android.support.annotation.NonNull;

import ca.cyletra.android.ui.MainContract;

import com.google.common.base.Preconditions;

public class MenuPresenter implements MenuContract.Presenter {

    @NonNull private MenuContract.View mMenuView;
    @NonNull private MainContract.Presenter mMainPresenter;

    /**
     * Constructor.
     *
     * @param menuView The view.
     * @param mainPresenter The presenter for the main activity.
     */
    public MenuPresenter(
            @NonNull MenuContract.View menuView,
            @NonNull MainContract.Presenter mainPresenter) {
        // checkNotNull throws NullPointerException with the given message when either argument is
        // null, so a presenter never starts without a collaborator.
        mMenuView = Preconditions.checkNotNull(menuView, "View can't be null");
        mMainPresenter = Preconditions.checkNotNull(mainPresenter, "Main presenter can not be null");
    }

    @Override
    public void onEqualizerTapped() {

    }

    @Override
    public void onMenuTapped() {

    }

    @Override
    public void hideCastButton() {
        mMainPresenter.hideCastButton();
    }

    @Override
    public void showCastButton() {
        mMainPresenter.showCastButton();
    }

    @Override
    public void onTopFragmentOpen() {
        mMainPresenter.onTopFragmentOpen();
    }

    @Override
    public void onTopFragmentClose() {
        mMainPresenter.onTopFragmentClose();
    }

    @Override
    public void onDestroy() {
        // After this call, each of the four forwarding methods throws NullPointerException, so the
        // view must not call them past onDestroy.
        mMainPresenter = null;
        mMenuView = null;
    }

    @Override
    public Object view() {
        // Always returns null; no view object is exposed.
        return null;
    }
}
