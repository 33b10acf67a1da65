/*
 * Tests the validation media API client against the server that AppHost sets up. It reads a
 * media's meta and its error code and message, and sees a validation error surface from the media
 * facade as a MediaFxException. It checks that the device's connection type is sent as a query
 * parameter, by setting Robolectric's network state and capturing requests with an OkHttp
 * interceptor. A final test deserializes meta whose params array starts with an empty object.
 */
package ca.braretec.mob.mediafx.client.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface;
import ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMeta;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.mediafx.errors.MediaFxErrorCode;
import ca.braretec.mob.mediafx.errors.MediaFxException;
import ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class ValidationMediaApiServiceTest {

    @Test
    public void readsTheMediaMetaAndItsErrorCodes() throws Exception {
        // Called before the service is resolved and queried; the expected URLs are built from
        // AppHost.server().baseUrl().
        AppHost.routeValidationMedia();
        ValidationMediaApiServiceInterface api = ServiceLocator.getCurrent().resolve(ValidationMediaApiServiceInterface.class);

        ValidationMediaMeta meta = api.getMediaMeta("ondemand", "7002");
        // Error code 0 accompanies a found media.
        assertEquals(0, meta.getErrorCode());
        assertEquals(AppHost.server().baseUrl() + "/streams/medianet/7002.wav", meta.getUrl());
        assertEquals("title", meta.getParams().get(0).getName());
        assertEquals("Studio session", meta.getParams().get(0).getValue());

        ValidationMediaMeta unknown = api.getMediaMeta("ondemand", "9999");
        // An unknown id still returns meta, with error code 1 and the server's message instead of
        // a thrown exception.
        assertEquals(1, unknown.getErrorCode());
        assertEquals("Media 9999 not found", unknown.getMessage());

        try {
            // Asking the facade for media 7001 as on-demand must fail.
            ServiceLocator.getCurrent().resolve(MediaFacadeInterface.class)
                    .loadMedia(new MediaPlaybackRequestEntity("ondemand", "7001", null, null, null, null));
            fail("a live video asked for on demand was loaded");
        } catch (MediaFxException e) {
            assertSame(MediaFxErrorCode.RAW_VALIDATION_MEDIA_ERROR, e.getErrorCode());
            // The error code is RAW_VALIDATION_MEDIA_ERROR and the message is the server's text.
            assertEquals("Media 7001 is not available for appCode medianet", e.getMessage());
        }
    }

    /**
     * Sets Robolectric's NetworkInfo for one network type to connected or disconnected, setting
     * both the detailed state and the plain state.
     */
    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void sendsTheConnectionTypeOfTheDevice() throws Exception {
        AppHost.routeValidationMedia();
        ValidationMediaApiServiceInterface api = ServiceLocator.getCurrent().resolve(ValidationMediaApiServiceInterface.class);
        final List<String> sent = new CopyOnWriteArrayList<>();
        // Replaces the private mHttpClient through reflection with a copy whose builder adds an
        // interceptor; the interceptor records the connectionType query parameter of each request
        // and passes the request on.
        Field client = ValidationMediaApiService.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        client.set(api, ((OkHttpClient) client.get(api)).newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url().queryParameter("connectionType"));
            return chain.proceed(chain.request());
        }).build());

        // For each type, only that network is marked connected; the device info is then refreshed
        // and one request is made.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            network(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI);
            network(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE);
            ServiceLocator.getCurrent().resolve(DeviceDynamicInfoInterface.class).updateDeviceConnectivityInfo();
            api.getMediaMeta("ondemand", "7002");
        }
        // Wi-Fi is sent as "wifi" and mobile as "3g".
        assertEquals(Arrays.asList("wifi", "3g"), sent);
    }

    @Test
    public void readsTheParamsAfterAnEmptyOne() throws Exception {
        // The params array starts with an empty object, and url comes after the array.
        JsonParser parser = new JsonFactory().createParser("{\"params\":[{},{\"name\":\"title\",\"value\":\"Studio session\"}],\"url\":\"u\"}");
        ValidationMediaMeta meta = new GenericStaticDeserializer().deserialize(parser, ValidationMediaMeta.class);
        // The empty object still counts as a param, and the fields after it are read.
        assertEquals(2, meta.getParams().size());
        assertEquals("title", meta.getParams().get(1).getName());
        assertEquals("u", meta.getUrl());
    }
}
