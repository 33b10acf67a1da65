package ca.braretec.mob.androidfx.loaders.support;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import ca.braretec.mob.androidfx.loaders.LoaderInterface;
import ca.braretec.mob.androidfx.loaders.status.LoadersStatusAggregatorInterface;
import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.androidfx.loaders.tasks.factory.contracts.LoaderTaskResultFactoryInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;
import ca.braretec.mob.fx.utilities.tasks.TaskResultState;

/**
 * Keeps the latest result, success or failure, in mData; getData rethrows the exception of a
 * stored failure.
 */
public abstract class AbstractSupportLoader<T> extends AsyncTaskLoader<LoaderResultInterface<T>> implements LoaderInterface<T> {

    /*** MEMBERS ***/
    private final LoadersStatusAggregatorInterface mStatusAggregator;
    private LoaderResultInterface<T> mData;

    private LoggingServiceInterface mLoggingService;
    private LoaderTaskResultFactoryInterface mResultFactory;

    /*** PROPERTIES ***/
    protected LoadersStatusAggregatorInterface getStatusAggregator() {
        return this.mStatusAggregator;
    }

    /**
     * Resolved from the service locator on first use rather than in the constructor, then reused.
     */
    protected LoggingServiceInterface log() {
        if (this.mLoggingService == null) {
            this.mLoggingService = ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);
        }
        return this.mLoggingService;
    }

    protected LoaderTaskResultFactoryInterface getResultFactory() {
        if (this.mResultFactory == null) {
            this.mResultFactory = ServiceLocator.getCurrent().resolve(LoaderTaskResultFactoryInterface.class);
        }
        return this.mResultFactory;
    }

    /**
     * Returns null when nothing is stored, when a stored success carries null, or when a failure
     * has no exception.
     */
    public T getData() throws AbstractException {
        T result = null;

        if (this.mData != null) {
            if (this.mData.getTaskResultState() == TaskResultState.SUCCEEDED) {
                result = mData.getResult();
            } else {
                AbstractException exception = this.mData.getException();
                if (exception != null) {
                    throw exception;
                }
            }
        }

        return result;
    }

    private void setData(LoaderResultInterface<T> data) {this.mData = data;}

    /**
     * The visitor is never called with null; a stored failure's exception propagates to the caller
     * instead.
     */
    @Override
    public void visitData(DataVisitorInterface<T> dataVisitor) throws AbstractException {
        T data = this.getData();
        if (data != null) {
            dataVisitor.onDataVisit(data);
        }
    }

    /*** C'TORS ***/
    protected AbstractSupportLoader(Context context) {
        this(context, null);
    }
    /**
     * statusAggregator may be null; the one-argument constructor passes null.
     */
    protected AbstractSupportLoader(Context context, LoadersStatusAggregatorInterface statusAggregator) {
        super(context);

        this.mStatusAggregator = statusAggregator;
    }

    /*** LoaderInterface IMPLEMENTATION ***/
    @Override
    public void deliverResult(LoaderResultInterface<T> data) {
        // After a reset, a late success is released and is never stored or delivered.
        if (this.isReset()) {
            // An async query came in while the loader is stopped
            if (data.getTaskResultState() == TaskResultState.SUCCEEDED) {
                releaseResources(data.getResult());
            }
            return;
        }

        T previousData = null;
        try {
            previousData = this.getData();
        } catch (AbstractException e) {
            // Nothing to do; a stored failure has no data to release
        }
        this.setData(data);

        // While stopped, the result stays in mData, and onStartLoading redelivers it if it
        // succeeded.
        if (this.isStarted()) {
            super.deliverResult(data);
        }

        if (previousData != null && previousData != data.getResult()) {
            releaseResources(previousData);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Only a success is redelivered; a failed or missing result forces a reload, so an error
        // is retried on every start.
        if (this.mData != null && this.mData.getTaskResultState() == TaskResultState.SUCCEEDED) {
            // Deliver any previously loaded data immediately
            deliverResult(this.mData);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();

        //Cancel the Loader if it is in the process of loading
        cancelLoad();

    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the data
        // if needed.
        T data = null;
        // A failed result throws here and yields no data, so nothing is released or cleared.
        try {
            data = this.getData();
        } catch (AbstractException e) {
            // Nothing to do; Just keep "data" to null
        }

        if (data != null) {
            this.releaseResources(data);
            this.setData(null);
        }
    }

    @Override
    public void onCanceled(LoaderResultInterface<T> data) {
        super.onCanceled(data);

        // At this point we can release the resources associated with the data
        // if needed.
        if (data != null && data.getTaskResultState() == TaskResultState.SUCCEEDED) {
            releaseResources(data.getResult());
        }
    }

    /*** HELPER METHODS ***/
    protected void releaseResources(T data) {
        // Overrides should call super so the stored result is cleared once its value is released;
        // a stored result holding other data (a newer or the current one) stays.
        if (this.mData != null && this.mData.getResult() == data) {
            this.setData(null);
        }
    }

}
