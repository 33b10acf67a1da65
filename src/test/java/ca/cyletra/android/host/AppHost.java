package ca.cyletra.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface;
import ca.braretec.mob.mediafx.client.implementations.ValidationMediaApiService;

import stubserver.StubServer;

/**
 * The system's part that Robolectric leaves out, for the start command and the job tests: it
 * starts the stand-in server, creates each started service once and delivers its start commands,
 * and runs the main looper while background work (network, services) goes on.
 * Bound services are created by Robolectric itself (robolectric.bindRealServices).
 */
public class AppHost {

    private static StubServer sServer;

    private final Map<String, Service> mServices = new HashMap<>();
    private int mStartId;

    /** The stand-in server on the port of its settings, started once for the whole run. */
    public static synchronized StubServer server() throws java.io.IOException {
        if (sServer == null) {
            sServer = StubServer.start();
        }
        return sServer;
    }

    public AppHost() throws java.io.IOException {
        server();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers every start command sent so far, creating each service on its first one. */
    @SuppressWarnings("unchecked")
    public void runStartedServices() throws Exception {
        ShadowApplication shadowApp = shadowOf(app());
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // The bound instance first: Robolectric destroys a bound service on its last unbind even when
            // it was started, and the next bind creates a new one.
            Service service = BoundServices.find(name);
            if (service == null) {
                service = mServices.get(name);
            }
            if (service == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
                service = controller.get();
            }
            mServices.put(name, service);
            service.onStartCommand(intent, 0, ++mStartId);
        }
    }

    /** Runs the main looper and the started services until the condition holds, or the time is up. */
    public boolean pumpUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            pump();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** One round: the main looper's due tasks, then the start commands they sent. */
    public void pump() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
        }
    }

    /** Lets time pass on the main looper (timers, delays), delivering what it starts. */
    public void advance(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        pump();
    }

    /** Builds, creates and resumes the activity that the last startActivity asked for. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> startNextActivity() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        pump();
        return controller;
    }

    /**
     * A device keeps one registration of a receiver per equal filter, where Robolectric keeps every
     * call (and delivers a broadcast once per call): drops the repeats.
     */
    public void dropRepeatedReceivers() {
        java.util.Set<String> seen = new java.util.HashSet<>();
        java.util.List<ShadowApplication.Wrapper> kept = new java.util.ArrayList<>();
        java.util.Set<android.content.BroadcastReceiver> repeated = new java.util.HashSet<>();
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            StringBuilder key = new StringBuilder().append(System.identityHashCode(w.broadcastReceiver))
                    .append(' ').append(System.identityHashCode(w.context));
            for (int i = 0; i < w.intentFilter.countActions(); i++) {
                key.append(' ').append(w.intentFilter.getAction(i));
            }
            if (seen.add(key.toString())) {
                kept.add(w);
            } else {
                repeated.add(w.broadcastReceiver);
            }
        }
        for (android.content.BroadcastReceiver receiver : repeated) {
            app().unregisterReceiver(receiver);
        }
        for (ShadowApplication.Wrapper w : kept) {
            if (repeated.contains(w.broadcastReceiver)) {
                w.context.registerReceiver(w.broadcastReceiver, w.intentFilter, w.broadcastPermission, w.scheduler, w.flags);
            }
        }
    }

    /**
     * Sends the locator's validationMedia client to the stand-in server: the app's config names
     * https://api.example, and the client's URI builder cannot carry a port, so its HTTP client is
     * replaced by one that sends each request (same path and query) to the server.
     */
    public static void routeValidationMedia() throws Exception {
        final okhttp3.HttpUrl base = okhttp3.HttpUrl.parse(server().baseUrl());
        java.lang.reflect.Field client = ValidationMediaApiService.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        client.set(ServiceLocator.getCurrent().resolve(ValidationMediaApiServiceInterface.class),
                new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build())
                        .build())).build());
    }
}
