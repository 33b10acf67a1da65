package ca.braretec.mob.androidfx.fragments;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import ca.braretec.mob.androidfx.activities.StartActivityForResultRequest;
import ca.braretec.mob.androidfx.activities.StartIntentSenderForResultRequest;
import ca.braretec.mob.androidfx.activities.contracts.IntentInterface;
import ca.braretec.mob.androidfx.application.contracts.ActivityOperationsProviderInterface;
import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.loaders.LoaderInterface;
import ca.braretec.mob.androidfx.loaders.support.EmptyLoader;
import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.fx.utilities.log.contracts.EventTrackingServiceInterface;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;
import ca.braretec.mob.fx.utilities.tasks.TaskResultState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loader {@link Fragment} base class that loads its data asynchronously through one or more {@link Loader Loaders}.
 *
 * @param <D> Result data type
 *
 * @see ca.braretec.mob.androidfx.loaders.LoaderInterface LoaderInterface
 * @see LoaderManager.LoaderCallbacks LoaderCallbacks
 */
public abstract class AbstractLoaderFragment<D> extends Fragment implements LoaderManager.LoaderCallbacks<LoaderResultInterface<D>>, ActivityOperationsProviderInterface {

	/**
	 * Ids of loaders started by this fragment, in start order, walked by visitStartedLoadersData.
	 * Every start appends an id and every reset removes one entry. Starting the same id twice
	 * therefore lists it twice, and it is visited twice.
	 */
	private final List<Integer> mStartedLoadersIds;
	private final LoggingServiceInterface mLoggingService;
	private final EventTrackingServiceInterface mEventTrackingService;

	protected AbstractLoaderFragment() {
		mStartedLoadersIds = new ArrayList<>();

		// Services are resolved in the constructor. ServiceLocator must already be set up whenever
		// the framework instantiates this fragment, including when it re-creates the fragment.
		mLoggingService = ServiceLocator.getCurrent().resolve(LoggingServiceInterface.class);
		mEventTrackingService = ServiceLocator.getCurrent().resolve(EventTrackingServiceInterface.class);
	}

	protected final LoggingServiceInterface log() {
		return mLoggingService;
	}

	protected final EventTrackingServiceInterface getEventTrackingService() {
		return mEventTrackingService;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each view creation restarts loader 0 and discards its previous result. Data therefore
		// reloads after every view re-creation.
		startLoader();
	}

	/**
	 * Starts this {@link Fragment Fragment's} {@link LoaderInterface Loader} with or without an optional
	 * {@link Bundle}.
	 * @param optionalBundle Optional {@link Bundle}
	 * @return Instance of the new or existing {@link Loader} created and/or started in this call
	 */
	@SuppressWarnings("SameParameterValue")
	protected Loader<LoaderResultInterface<D>> startLoader(final Bundle... optionalBundle) {
		Bundle bundle = null;

		// Only the first bundle is used, and any further bundles are ignored.
		if(null != optionalBundle && optionalBundle.length > 0) {
			bundle = optionalBundle[0];
		}

		mStartedLoadersIds.add(0);
		// restartLoader always builds a fresh loader through onCreateLoader, even when loader 0
		// already exists.
		return getLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Starts multiple {@link LoaderInterface Loaders} for this {@link Fragment} with or without optional
	 * {@link Bundle Bundles}.
	 * @param optionalLoaderIds Array of {@link Loader} ids to start
	 * @param optionalBundles Optional array of {@link Bundle Bundles}
	 * @return {@link HashMap} of the new or existing {@link Loader Loaders} created and/or started in this call, keyed by id
	 */
	@SuppressWarnings("unused")
	protected HashMap<Integer, Loader> startMoreLoaders(final Integer[] optionalLoaderIds, final Bundle... optionalBundles) {
		final HashMap<Integer, Loader> loaders = new HashMap<>();
		Bundle bundle;

		if(null != optionalLoaderIds) {
			for(int i = 0; i < optionalLoaderIds.length; i++) {
				bundle = null;
				// Bundles pair with ids by index. With ids {1, 2, 3} and one bundle, only loader 1
				// receives it and loaders 2 and 3 start with null args.
				if(null != optionalBundles && i < optionalBundles.length) {
					bundle = optionalBundles[i];
				}

				// A repeated id restarts that loader again, and the map keeps only the last loader
				// for it.
				loaders.put(optionalLoaderIds[i], getLoaderManager().restartLoader(optionalLoaderIds[i], bundle, this));
				mStartedLoadersIds.add(optionalLoaderIds[i]);
			}
		}

		return loaders;
	}

	/**
	 * Returns this {@link Fragment Fragment's} started {@link LoaderInterface}
	 * @return {@link LoaderInterface}
	 */
	@SuppressWarnings("unchecked")
	protected Loader getStartedLoader() {
		// Returns null when loader 0 has not been started or has been destroyed.
		return getLoaderManager().getLoader(0);
	}

	/**
	 * Returns this {@link Fragment Fragment's} started {@link LoaderInterface}
	 * @param loaderId {@link LoaderInterface LoaderInterface's} id
	 * @return {@link LoaderInterface}
	 */
	@SuppressWarnings("unused")
	protected Loader getStartedLoader(final int loaderId) {
		return getLoaderManager().getLoader(loaderId);
	}

	/**
     * Visits all started {@link LoaderInterface loaders} data using the provided {@link LoaderInterface.DataVisitorInterface}.
     * @param dataVisitor {@link LoaderInterface.DataVisitorInterface}
     * @throws AbstractException Thrown if an error occurred while visiting the {@link LoaderInterface} data
     */
	protected void visitStartedLoadersData(final LoaderInterface.DataVisitorInterface<D> dataVisitor) throws AbstractException {
		for(Integer loaderId : mStartedLoadersIds) {
			visitStartedLoaderData(dataVisitor, loaderId);
		}

	}

	/**
	 * Visits the started {@link LoaderInterface} data using the provided {@link LoaderInterface.DataVisitorInterface}.
	 * @param dataVisitor {@link LoaderInterface.DataVisitorInterface}
	 * @param loaderId Started loader id
	 * @throws AbstractException Thrown if an error occurred while visiting the {@link LoaderInterface} data
	 */
	protected void visitStartedLoaderData(final LoaderInterface.DataVisitorInterface<D> dataVisitor, Integer loaderId) throws AbstractException {
		// An id with no active loader gives null and a NullPointerException on the next line. A
		// loader not implementing LoaderInterface throws ClassCastException.
		LoaderInterface loaderInterface = (LoaderInterface)getStartedLoader(loaderId);
		loaderInterface.visitData(dataVisitor);
	}

	/**
	 * Method is responsible to construct and return the required {@link Loader} to load the {@link Fragment Fragment's} data. It is called when
	 * a new {@link Loader} needs to be created.
	 * @param id {@link Loader} id, From {@link LoaderManager.LoaderCallbacks#onCreateLoader(int, Bundle)}
	 * @param args Additional {@link Bundle} arguments passed on to the {@link Loader}, From {@link LoaderManager.LoaderCallbacks#onCreateLoader(int, Bundle)}
	 * @return {@link Loader} Instance of a {@link Loader}, or null, in which case an empty {@link Loader} is used
	 */
	@Nullable
	protected abstract Loader<LoaderResultInterface<D>> onCreateLoaderRequested(final int id, final Bundle args);

	@Override
	public final Loader<LoaderResultInterface<D>> onCreateLoader(final int id, final Bundle args) {
		Loader<LoaderResultInterface<D>> loader = onCreateLoaderRequested(id, args);

		// A null from the subclass is replaced so that LoaderManager always receives a loader.
		if(null == loader) {
			loader = new EmptyLoader<>(getContext());
		}

		return loader;
	}

	/**
	 * Method is responsible to do something with the data passed on to it when the data
	 * loading has finished. Note that this is only called when the data was loaded successfully, if there was an error loading the data that will be
	 * handled by {@link #onDataRelatedError(AbstractException, int)}.
	 * @param loader The {@link Loader} that has finished.
	 * @param data Parameterized type of the loaded data
	 * @throws AndroidFxException Thrown when an error occurred processing the data
	 */
	protected abstract void onDataLoaded(final Loader<LoaderResultInterface<D>> loader, final D data) throws AndroidFxException;

	@Override
	public final void onLoadFinished(final Loader<LoaderResultInterface<D>> loader, final LoaderResultInterface<D> data) {
		try {

			// data must not be null. Every state other than SUCCEEDED goes to the error handler
			// with the task's exception.
			if (data.getTaskResultState() == TaskResultState.SUCCEEDED) {
				onDataLoaded(loader, data.getResult());
			} else {
				onDataRelatedError(data.getException(), loader.getId());
			}

		} catch (AndroidFxException e) {
			onDataRelatedError(e, loader.getId());
		}
	}

	/**
	 * Method is responsible to perform necessary cleanup steps when the given {@link LoaderInterface}'s
	 * data is not available anymore.
	 * @param loader {@link LoaderInterface LoaderInterface}
	 */
	protected abstract void onLoaderResetRequested(final Loader<LoaderResultInterface<D>> loader);

	@Override
	public final void onLoaderReset(final Loader<LoaderResultInterface<D>> loader) {
		// Subclass cleanup runs while the id is still listed as started.
		onLoaderResetRequested(loader);
		// The cast selects List.remove(Object) because a plain int would remove by index. Only the
		// first matching entry is removed.
		mStartedLoadersIds.remove((Integer)loader.getId());
	}

	/**
	 * Method is responsible for handling errors that occurred while loading or processing a {@link Loader Loader's} data.
	 * @param exception {@link AbstractException}
	 * @param loaderId {@link Integer}
	 */
	protected abstract void onDataRelatedError(AbstractException exception, int loaderId);

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IntentInterface> void performOperationOnActivity(final String operationId, final T intent, final Class<T> intentClass) throws AndroidFxException {

		final Activity activity = getActivity();

		// A detached fragment has no activity, so the operation is silently skipped. Unknown
		// operation ids are ignored as well.
		if(null != activity){
			switch(operationId){
				case START_ACTIVITY_FOR_RESULT_OPERATION_ID:
					// Class.cast throws ClassCastException when the metadata type does not match
					// the operation id.
					StartActivityForResultRequest startActivityForResultRequest = StartActivityForResultRequest.class.cast(intent);
					activity.startActivityForResult(startActivityForResultRequest.getIntent(), startActivityForResultRequest.getRequestCode());
					break;
				case START_INTENT_SENDER_FOR_RESULT_OPERATION_ID:
					StartIntentSenderForResultRequest startIntentSenderForResultRequest = StartIntentSenderForResultRequest.class.cast(intent);

					try{
						activity.startIntentSenderForResult(startIntentSenderForResultRequest.getIntentSender(), startIntentSenderForResultRequest.getRequestCode(), startIntentSenderForResultRequest.getIntentToBeFilled(), startIntentSenderForResultRequest.getFlagsMasks(), startIntentSenderForResultRequest.getFlagsValues(), startIntentSenderForResultRequest.getFlagsExtra());
					}catch(IntentSender.SendIntentException sendIntentException){
						// The checked exception is wrapped to fit this method's declared
						// AndroidFxException.
						throw new AndroidFxException(sendIntentException);
					}

					break;
			}
		}

	}

	/**
	 * Restarts this {@link Fragment Fragment's} loader once connectivity is restored.
	 */
	@SuppressWarnings("unused")
	public void onConnectivityRestored() {
		// Restarts only loader 0, so loaders started by startMoreLoaders are not restarted.
		startLoader();
	}

	/**
	 * Called when connectivity is lost; does nothing by default.
	 */
	@SuppressWarnings("unused")
	public void onConnectivityLost() {

	}

}
