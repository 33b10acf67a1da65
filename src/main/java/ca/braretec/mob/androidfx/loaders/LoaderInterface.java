/*
 * Loader contract mirroring framework loader lifecycle calls, with a background load returning a
 * wrapped result and a visitor reaching loaded data, which may throw AbstractException.
 */
package ca.braretec.mob.androidfx.loaders;

import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;

public interface LoaderInterface<T> {
    LoaderResultInterface<T> loadInBackground();

    void startLoading();

    void abandon();

    boolean isAbandoned();

    boolean isStarted();

    boolean isReset();

    void reset();

    void visitData(DataVisitorInterface<T> dataVisitor) throws AbstractException;

    void forceLoad();

    boolean cancelLoad();

    void stopLoading();

    interface DataVisitorInterface<T> {
        void onDataVisit(T data);
    }
}
