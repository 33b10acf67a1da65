package ca.braretec.mob.androidfx.application.implementations;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.application.contracts.GooglePlayServicesInfoServiceInterface;
import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.utilities.PlatformUtils;
import ca.braretec.mob.androidfx.utilities.concurrent.abstracts.DeferredRunnable;
import ca.braretec.mob.androidfx.utilities.concurrent.contracts.SchedulerInterface;
import ca.braretec.mob.androidfx.utilities.concurrent.errors.SchedulingException;
import ca.braretec.mob.fx.errors.AbstractException;
import ca.braretec.mob.fx.utilities.concurrent.abstracts.SafeRunnable;
import ca.braretec.mob.fx.utilities.concurrent.contracts.ErrorHandlerInterface;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.log.contracts.LoggingServiceInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;

/**
 * An implementation of a google play services helper service
 */
public class GooglePlayServicesInfoService implements GooglePlayServicesInfoServiceInterface {

    // Let's assess Google Play Services' availability every 5 secs
    private static final long DELAY_BETWEEN_GOOGLE_PLAY_CHECKS = 5000;
    /**
     * Keyed by callback hashCode(); weak references mean registration does not keep a callback
     * alive.
     */
    private final SparseArray<WeakReference<GooglePlayServicesAreReadyCallbackInterface>> mListeners;
    private final ContextProviderInterface mContextProvider;
    private final LoggingServiceInterface mLoggingService;
    private final SchedulerInterface mScheduler;
    private SafeRunnable<AbstractException> mBackgroundRunnable;

    /**
     * Ctor
     */
    public GooglePlayServicesInfoService(final ContextProviderInterface contextProvider,
                                         final LoggingServiceInterface loggingService,
                                         final SchedulerInterface scheduler) {
        mContextProvider = contextProvider;
        mLoggingService = loggingService;
        mListeners = new SparseArray<>();
        mScheduler = scheduler;
    }

    /**
     * Schedule a delayed check of the Google Play Services status and notify the listeners
     */
    private void scheduleGooglePlayServicesStatusVerification() throws SchedulingException {
        // Each call replaces this field, so a later cancellation reaches only the most recently
        // scheduled check.
        mBackgroundRunnable = new SafeRunnable<AbstractException>() {
            @Override
            public void runSafely() throws AbstractException {
                try {
                    // The background part only waits; the real check runs afterwards on the main
                    // thread, giving one check every 5000 ms.
                    Thread.sleep(DELAY_BETWEEN_GOOGLE_PLAY_CHECKS);
                } catch (InterruptedException e) {
                    throw new AndroidFxException(e);
                }
            }
        };

        /*
         * We make this execute on the UI thread so that listeners can perform UI activities
         * in the notified callbacks
         */
        mScheduler.runOnBackgroundThenNotifyOnMain(mBackgroundRunnable,
                                                    new DeferredRunnable<AbstractException>() {

            // Let's keep a weak reference on the current context
            final WeakReference<Context> mContext = new WeakReference<>(mContextProvider.getScopeContext());

            @Override
            public boolean isContextValid() {
                // Once runSafely() has cleared the reference this returns false.
                return !mContext.isEnqueued() && mContext.get() != null;
            }

            @Override
            public void runSafely() throws AbstractException {
                notifyRegisteredListener(
                        isGooglePlayServicesInstalledAndUpdated(), null
                );

                // and clear the context so that its garbage can be recovered
                mContext.clear();
            }
        }, new ErrorHandlerInterface() {
            @Override
            public <E extends AbstractException> void handleError(E exception) {
                // We pass the exception directly to listeners of Google Play Services state
                notifyRegisteredListener(false, exception);
            }
        });
    }

    @Override
    public void registerToGooglePlayServicesReadyCallback(
            GooglePlayServicesAreReadyCallbackInterface callback) {
        if(callback != null) {
            int size = 0;
            synchronized (mListeners) {
                // A callback already present is not added again, so repeated registration keeps a
                // single entry and starts no second check.
                if(mListeners.indexOfKey(callback.hashCode()) < 0) {
                    // Not in, so add it here
                    mListeners.put(callback.hashCode(),
                            new WeakReference<GooglePlayServicesAreReadyCallbackInterface>(callback));
                    size = mListeners.size();
                }
            }

            // Is google play services ready right now ?
            if(isGooglePlayServicesInstalledAndUpdated()) {
                // Ok, notify the current listener that there are services available right now
                callback.onGooglePlayServicesReady();
                // Its job is done, as in notifyRegisteredListener
                unregisterToGooglePlayServicesReadyCallback(callback);
            } else {
                // Nope => let's schedule a verification and store this new listener for later
                // notification
                if(size == 1) {
                    // Only this listener is registered for now
                    // => we need to schedule a verification job now
                    try {
                        scheduleGooglePlayServicesStatusVerification();
                    } catch (SchedulingException e) {
                        // This cannot happen => all is set here
                        throw new RuntimeException("Implementation error", e);
                    }
                }
            }
        }
    }

    @Override
    public void unregisterToGooglePlayServicesReadyCallback(
            GooglePlayServicesAreReadyCallbackInterface callback) {
        if(callback != null) {
            int size;
            synchronized (mListeners) {
                if(mListeners.indexOfKey(callback.hashCode()) >= 0) {
                    // Registered, so remove it here
                    mListeners.remove(callback.hashCode());
                }

                size = mListeners.size();
            }

            // The check is cancelled only when the last listener has gone.
            if(size == 0 && mBackgroundRunnable != null) {
                // And cancel the background runnable which is checking
                // the installation status of google play on the target device
                mBackgroundRunnable.requestCancellation();
            }
        }
    }

    @Override
    public boolean isGooglePlayServicesInstalledAndUpdated() {
        boolean result = true;

        // On an emulator the services are always reported as available, with no query and no log.
        if(!PlatformUtils.isEmulator()) {
            Context context = mContextProvider.getScopeContext();

            GoogleApiAvailability gpsUtil = GoogleApiAvailability.getInstance();
            int queryResult = gpsUtil.isGooglePlayServicesAvailable(context);

            if(queryResult == ConnectionResult.SUCCESS) {
                mLoggingService.log(new LogEvent(LogEventType.INFO,
                        "Google Play Services is installed on this device.",
                        getClass().getSimpleName()));
            } else {
                mLoggingService.log(new LogEvent(LogEventType.INFO,
                        "Google Play Services is NOT installed on this device.",
                        getClass().getSimpleName()));
                result = false;
            }
        }

        return result;
    }

    /**
     * Authorize/Make sure last version of google play services are installed
     *
     */
    @Override
    public void ensureGooglePlayServicesAreInstalledAndUpdated(
            DialogInterface.OnCancelListener cancellationListener,
            GooglePlayServicesAreReadyCallbackInterface onReadyCallback) {

        // Register the onReadyCallback to the listeners so that callers are called back when we have
        // checked it
        registerToGooglePlayServicesReadyCallback(onReadyCallback);

        if(isGooglePlayServicesInstalledAndUpdated()) {
            // if we are here, all is set on the physical and system level, we can call registered
            // callbacks
            notifyRegisteredListener(true, null);
        } else {
            Context context = mContextProvider.getScopeContext();
            // Retrieve the current notifier
            GoogleApiAvailability googleApiAvailabilityInfo =
                    GoogleApiAvailability.getInstance();

            // Let's check the current status to get its error code
            final int queryResult = googleApiAvailabilityInfo.isGooglePlayServicesAvailable(context);
            // Errors the user cannot resolve show no dialog; the callback then waits on the
            // periodic check started at registration.
            if (googleApiAvailabilityInfo.isUserResolvableError(queryResult)) {
                // There is a problem with Play Services installation on this device.
                String errorString = googleApiAvailabilityInfo.getErrorString(queryResult);

                mLoggingService.log(new LogEvent(LogEventType.ERROR,
                        String.format("There is a problem with Google Play Services on this device: %s - %s",
                                queryResult, errorString)));


                // The dialog needs an Activity; with any other scope context the problem is only
                // logged.
                if(context instanceof Activity) {
                    Activity activity = Activity.class.cast(context);
                    // Let's create the Dialog that we can use to let the user update its current services

                    Dialog errorDialog = googleApiAvailabilityInfo.getErrorDialog(activity, queryResult, 0, cancellationListener);
                    DialogFragment dialogFrag = ErrorDialogFragment.newInstance(errorDialog);

                    dialogFrag.show(activity.getFragmentManager(), "GooglePlayServicesDialog");
                }
            }
        }
    }

    private void notifyRegisteredListener(boolean isAvailable, AbstractException error) {
        int size;
        synchronized (mListeners) {
            // Taken before the loop, so on failure it counts every entry, including those whose
            // referent was collected; those entries are skipped but never removed.
            size = mListeners.size();
            WeakReference<GooglePlayServicesAreReadyCallbackInterface> callbackRef;
            GooglePlayServicesAreReadyCallbackInterface callback;

            // Iterate backwards since notified callbacks are removed from the listeners
            for(int i=size-1; i>=0; i--) {
                callbackRef = mListeners.valueAt(i);
                if(callbackRef != null) {
                    callback = callbackRef.get();

                    if(callback != null) {
                        // Ok, we can notify this listeners on Google Play Services State
                        if(error == null) {
                            if(isAvailable) {
                                // Ok, let's notify that we are there to listener
                                callback.onGooglePlayServicesReady();

                                // Do not register once more => this callback's job is done here
                                unregisterToGooglePlayServicesReadyCallback(callback);
                            }
                        } else {
                            // Pass the errors to the current callback
                            callback.onFailureToCheckGooglePlayServicesStatus(error);
                        }
                    }
                }
            }
        }

        // Ok, let's make sure that we keep asking google play services about its state
        // if we have some listeners left and if we are not there yet
        if(!isAvailable) {
            // Check if we still have listeners left to notify
            if(size > 0) {
                try {
                    // we still have listeners registered for notification of google play services status
                    scheduleGooglePlayServicesStatusVerification();
                } catch (SchedulingException e) {
                    // This cannot happen => all is set here
                    throw new RuntimeException("Implementation error", e);
                }
            }
        }
    }
}
