/*
 * Pairs the menu screen's view type with its presenter, which also takes BasePresenter callbacks.
 */
package ca.cyletra.android.ui.menu;

import ca.cyletra.android.ui.BasePresenter;
import ca.cyletra.android.ui.BaseView;

public interface MenuContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter, BasePresenter.Callback {

    }
}
