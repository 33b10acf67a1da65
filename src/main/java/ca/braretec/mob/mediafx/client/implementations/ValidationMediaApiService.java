package ca.braretec.mob.mediafx.client.implementations;

import android.util.Log;

import ca.braretec.mob.androidfx.device.info.DeviceConnectionType;
import ca.braretec.mob.androidfx.device.info.contracts.DeviceDynamicInfoInterface;
import ca.braretec.mob.fx.application.services.AbstractService;
import ca.braretec.mob.fx.entities.AbstractDto;
import ca.braretec.mob.fx.errors.contracts.ErrorCodeInterface;
import ca.braretec.mob.fx.helpers.StringHelpers;
import ca.braretec.mob.fx.utilities.config.contracts.ConfigProviderInterface;
import ca.braretec.mob.fx.utilities.log.LogEvent;
import ca.braretec.mob.fx.utilities.log.LogEventType;
import ca.braretec.mob.fx.utilities.serialization.SerializationException;
import ca.braretec.mob.mediafx.client.contracts.ValidationMediaApiServiceInterface;
import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMeta;
import ca.braretec.mob.mediafx.entities.MediaType;
import ca.braretec.mob.mediafx.errors.MediaFxErrorCode;
import ca.braretec.mob.mediafx.errors.MediaFxException;
import ca.braretec.mob.mediafx.serialization.gen.GenericStaticDeserializer;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ValidationMedia API services
 */
@Singleton
public class ValidationMediaApiService extends AbstractService implements ValidationMediaApiServiceInterface
{
    private static final String APPCODE_VIDEO_LIVE = "medianetlive";
    private static final String APPCODE_RADIO_LIVE = "radio";
    private static final String APPCODE_ICI_RDI_LIVE = "livem";
    private static final String APPCODE = "medianet";
    private static final String DEVICE_TYPE = "android4";
    private static final String CONNECTION_TYPE_WIFI = "wifi";
    private static final String CONNECTION_TYPE_BROADBAND = "broadband";
    private static final String CONNECTION_TYPE_3G = "3g";
    private static final String OUTPUT_FORMAT = "json";

    /**
     * This default client keeps OkHttp's own timeouts until loadConfig replaces it with one built
     * from the configured timeout.
     */
    private OkHttpClient mHttpClient = new OkHttpClient();

    private final ConfigProviderInterface mApiConfig;
    private final JsonFactory mJsonFactory = new JsonFactory();

    private GenericStaticDeserializer mStaticDeserializer;
    private DeviceDynamicInfoInterface mDeviceDynamicInfo;

    protected ConfigProviderInterface getApiConfig() {return mApiConfig;}

    protected OkHttpClient getHttpClient()
    {
        return mHttpClient;
    }

    protected JsonFactory getJsonFactory()
    {
        return mJsonFactory;
    }

    /**
     *
     * @param apiConfig
     * The ValidationMedia API configurations
     *
     * @param staticDeserializer
     * The DTO static deserializer
     *
     * @param deviceDynamicInfo
     * Device info
     */
    public ValidationMediaApiService(
            ConfigProviderInterface apiConfig,
            GenericStaticDeserializer staticDeserializer,
            DeviceDynamicInfoInterface deviceDynamicInfo
    )
    {
        this.mApiConfig = apiConfig;
        this.mStaticDeserializer = staticDeserializer;
        mDeviceDynamicInfo = deviceDynamicInfo;
    }

    @Override
    protected void loadConfig()
    {
        int timeOut = getTimeout();

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        // The same number of seconds applies to connect, read and write.
        httpBuilder.connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS);

        mHttpClient = httpBuilder.build();
    }

    /**
     *  Build the URL from the parameters sent, add the parameter as a query in the url and deserialize the response
     *
     * @param queryFragment
     * The parameters added in the uri
     *
     * @param klass
     * The class type of the DTO that want to get the data from
     *
     * @return TEntity
     * The entity with type TEntity that it's a dto, get data from the json response using it's deserializer
     */
    protected  <TEntity extends AbstractDto> TEntity getDTO(String queryFragment, Class<TEntity> klass) throws MediaFxException
    {
        // A non-2xx status throws, using the HTTP status as the error code and the body text as
        // the message. An IOException is wrapped with the flag true; a serialization failure is
        // wrapped without it. The response body is closed on every path.
        TEntity mediaDTO;
        Response response = null;

        try
        {
            URL mediaUrl = buildURLFromConfig(queryFragment);

            Request request = new Request.Builder()
                    .url(mediaUrl)
                    .build();

            response = getHttpClient().newCall(request).execute();

            if (response.isSuccessful() == false)
            {
                // The anonymous ErrorCodeInterface can only capture an effectively final
                // reference, so the response is copied first.
                final Response copyResponse = response;
                // we need an error code
                throw new MediaFxException(new ErrorCodeInterface() {
                    @Override
                    public int getCode()
                    {
                        return copyResponse.code();
                    }
                },
                        response.body().string());
            }


            JsonParser parser = getJsonFactory()
                    .createParser(new InputStreamReader(response.body().byteStream()));

            try
            {
                mediaDTO = mStaticDeserializer.deserialize(parser, klass);
            }
            catch (SerializationException error)
            {
                throw new MediaFxException(error);
            }
            finally
            {
                // The parser is closed even when deserialization throws.
                parser.close();
            }
        }
        catch (IOException error)
        {
            throw new MediaFxException(error, true);
        }
        finally
        {
            // The response is still null if building the URL or executing the call throws.
            if (response != null && response.body() != null)
            {
                try
                {
                    response.body().close();
                }
                catch (NullPointerException error)
                {
                    Log.e("VALIDATIONMEDIAAPISERVE", error.getMessage());
                }
            }
        }

        return mediaDTO;
    }

    /**
     * Build an Android compatible URL from the configuration to use with transport api
     *
     * @param fragment
     *  The URL fragment
     *
     * @return URL
     *  The generated media URL
     * @throws MediaFxException
     * The media exception thrown
     */
    protected URL buildURLFromConfig(String fragment) throws MediaFxException
    {
        try
        {
            final String apiBaseUri = StringHelpers.trimEnd(this.buildURIFromConfig().toString(), '#');
            return new URL(apiBaseUri + "/" + fragment);
        }
        catch (MalformedURLException ex)
        {
            log().log(new LogEvent(LogEventType.ERROR,
                    String.format("Could not create an URL from %s", fragment)));
            throw new MediaFxException(ex);
        }
    }

    /**
     * Build the base URI to query the API from the currently set configuration.
     *
     * @return URI representing the URI
     *
     * @throws MediaFxException
     */
    private URI buildURIFromConfig() throws MediaFxException
    {
        ConfigProviderInterface apiConfig = this.getApiConfig();

        String apiProtocol =
                apiConfig.getValue(
                        this.getApiProtocolConfig(),
                        this.getDefaultApiProtocol(),
                        String.class);

        String apiDomain =
                apiConfig.getValue(
                        this.getApiHostConfig(),
                        this.getDefaultApiHost(),
                        String.class);

        String apiName =
                apiConfig.getValue(
                        this.getApiNameConfig(),
                        this.getDefaultApiName(),
                        String.class);

        String apiVersion =
                apiConfig.getValue(
                        this.getApiVersionConfig(),
                        this.getDefaultApiVersion(),
                        String.class);

        apiProtocol = StringHelpers.trimEnd(apiProtocol, '/');
        apiProtocol = StringHelpers.trimEnd(apiProtocol, ':');
        apiDomain = StringHelpers.trimEnd(apiDomain, "/");

        String apiPath = String.format("/%s", apiName);

        // A null or empty version leaves the path as "/validationMedia" with no version segment.
        if (StringHelpers.isNullOrEmpty(apiVersion) == false)
        {
            apiPath += String.format("/%s", apiVersion);
        }

        try
        {
            return new URI(apiProtocol, apiDomain, apiPath, "");
        }
        catch (URISyntaxException ex)
        {
            // A malformed protocol, host or name becomes FAILED_TO_CREATE_REQUEST, so callers only
            // ever see MediaFxException.
            throw new MediaFxException(MediaFxErrorCode.FAILED_TO_CREATE_REQUEST, ex,
                    "Could not create the API base URI");
        }
    }

    /**
     * Retrieve the timeout for the query
     *
     * @return int => The timeout for the query, 10s by default
     */
    protected int getTimeout()
    {
        // In seconds; 10 when the key is absent.
        return this.getApiConfig().getValue(TIMEOUT_DELAY_IN_S_CONFIG, DEFAULT_TIMEOUT_DELAY_IN_S, Integer.class);
    }

    /**
     * Get the API protocol config key
     *
     * @return String config key
     */
    protected String getApiProtocolConfig()
    {
        // These protected key and default getters are what buildURIFromConfig reads. Overriding
        // them changes the URI without touching the builder.
        return API_PROTOCOL_CONFIG;
    }

    /**
     * Get default API protocol
     *
     * @return String protocol
     */
    protected String getDefaultApiProtocol()
    {
        return DEFAULT_API_PROTOCOL;
    }

    /**
     * Get the API host config key
     *
     * @return String config key
     */
    protected String getApiHostConfig()
    {
        return API_HOST_CONFIG;
    }

    /**
     * Get the default API host
     *
     * @return String host
     */
    protected String getDefaultApiHost()
    {
        return DEFAULT_API_DOMAIN;
    }

    /**
     * Get the API name config
     *
     * @return String Config key
     */
    protected String getApiNameConfig()
    {
        return API_NAME_CONFIG;
    }

    /**
     * Get the API Name
     *
     * @return String name
     */
    protected String getDefaultApiName()
    {
        return DEFAULT_API_NAME;
    }

    /**
     * Get API version config key
     *
     * @return String key
     */
    protected String getApiVersionConfig()
    {
        return API_VERSION_CONFIG;
    }

    /**
     * Get default API version
     *
     * @return String version
     */
    protected String getDefaultApiVersion()
    {
        return DEFAULT_API_VERSION;
    }


    @Override
    public ValidationMediaMeta getMediaMeta(String mediaType, String mediaId )throws MediaFxException {

        String appCode = "";

        // Maps the raw media type to an appCode. On-demand audio and video share the same code.
        // Any other value, including null, throws before a request is made.
        if (MediaType.LIVE_VIDEO_TYPE_ID.equals(mediaType))
        {
            appCode = APPCODE_VIDEO_LIVE;
        } else if(MediaType.LIVE_AUDIO_TYPE_ID.equals(mediaType))
        {
            appCode = APPCODE_RADIO_LIVE;
        } else if(MediaType.ICI_RDI_LIVE_TYPE_ID.equals(mediaType))
        {
            appCode = APPCODE_ICI_RDI_LIVE;
        } else if(MediaType.ON_DEMAND_AUDIO_TYPE_ID.equals(mediaType)|| MediaType.ON_DEMAND_VIDEO_TYPE_ID.equals(mediaType))
        {
            appCode = APPCODE;
        } else
        {
            throw new MediaFxException(String.format("Unsupported media type id: %s", mediaType));
        }

        // Only WAN (cellular) is sent as "3g"; every other connection type is sent as "wifi".
        String connectionType =
                (mDeviceDynamicInfo.getCurrentConnectionType() == DeviceConnectionType.WAN)
                        ? CONNECTION_TYPE_3G
                        : CONNECTION_TYPE_WIFI;

        // The mediaId is formatted into the query as is, so it must already be URL-safe. Example:
        // Validation.html?output=json&appCode=radio&deviceType=android4&connectionType=wifi&idMedia=123.
        return this.getDTO(String.format("Validation.html?output=%s&appCode=%s&deviceType=%s&connectionType=%s" +
                        "&idMedia=%s",
                OUTPUT_FORMAT, appCode, DEVICE_TYPE, connectionType, mediaId), ValidationMediaMeta.class);
    }
}
