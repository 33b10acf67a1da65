package ca.braretec.mob.mediafx.client.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import ca.braretec.mob.fx.servicelocator.implementations.ServiceLocator;
import ca.braretec.mob.mediafx.business.contracts.MediaFacadeInterface;
import ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMeta;
import ca.braretec.mob.mediafx.entities.MediaPlaybackRequestEntity;
import ca.braretec.mob.mediafx.errors.MediaFxErrorCode;
import ca.braretec.mob.mediafx.errors.MediaFxException;
import ca.cyletra.android.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationMediaApiServiceTest {

    @Test
    public void readsTheMediaMetaAndItsErrorCodes() throws Exception {
        AppHost.routeValidationMedia();
        ValidationMediaApiServiceInterface api = ServiceLocator.getCurrent().resolve(ValidationMediaApiServiceInterface.class);

        ValidationMediaMeta meta = api.getMediaMeta("ondemand", "7002");
        assertEquals(0, meta.getErrorCode());
        assertEquals(AppHost.server().baseUrl() + "/streams/medianet/7002.wav", meta.getUrl());
        assertEquals("title", meta.getParams().get(0).getName());
        assertEquals("Studio session", meta.getParams().get(0).getValue());

        ValidationMediaMeta unknown = api.getMediaMeta("ondemand", "9999");
        assertEquals(1, unknown.getErrorCode());
        assertEquals("Media 9999 not found", unknown.getMessage());

        try {
            ServiceLocator.getCurrent().resolve(MediaFacadeInterface.class)
                    .loadMedia(new MediaPlaybackRequestEntity("ondemand", "7001", null, null, null, null));
            fail("a live video asked for on demand was loaded");
        } catch (MediaFxException e) {
            assertSame(MediaFxErrorCode.RAW_VALIDATION_MEDIA_ERROR, e.getErrorCode());
            assertEquals("Media 7001 is not available for appCode medianet", e.getMessage());
        }
    }
}
