package ca.braretec.mob.mediafx.client.contracts;

import ca.braretec.mob.mediafx.dtos.v1.ValidationMediaMeta;
import ca.braretec.mob.mediafx.errors.MediaFxException;

/**
 * Interface for all the Media API services
 */
public interface ValidationMediaApiServiceInterface
{
    /**
     * In seconds. Used for the connect, read and write timeouts when the timeout key is missing
     * from the configuration.
     */
    int DEFAULT_TIMEOUT_DELAY_IN_S = 10;

    String API_CONFIG_NAME = "validationmediaapiconfiguration";
    /**
     * Configuration keys. Each one falls back to the matching DEFAULT_ value below.
     */
    String TIMEOUT_DELAY_IN_S_CONFIG = "timeout";
    String API_PROTOCOL_CONFIG = "protocol";
    String API_HOST_CONFIG = "host";
    String API_NAME_CONFIG = "api";
    String API_VERSION_CONFIG = "version";

    String DEFAULT_API_PROTOCOL = "https";
    String DEFAULT_API_DOMAIN = "api.mediaprovider.example";
    String DEFAULT_API_NAME = "validationMedia";
    String DEFAULT_API_VERSION = "v1";

    /**
     * Return the ValidationMediaMeta entity by media ID and application code
     *
     * @param mediaType Raw media type ID (live, liveaudio, icirdi, ondemandaudio, ondemand)
     * @param mediaId   The ID of the Video or AudioMedia
     * @return ValidationMediaMeta
     * @throws MediaFxException When there is an error getting the media meta
     */
    ValidationMediaMeta getMediaMeta(String mediaType, String mediaId) throws MediaFxException;
}
