/*
 * View contract holding a presenter of type T; instantiatePresenter always takes a
 * MainContract.Presenter, whatever T is.
 */
package ca.cyletra.android.ui;

public interface BaseView<T> {
    void setPresenter(T presenter);
    T getPresenter();

    void instantiatePresenter(MainContract.Presenter presenter);

}
