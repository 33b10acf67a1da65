/*
 * Defines string ids for the media kinds, which are matched by string equality rather than by enum
 * identity.
 */
package ca.braretec.mob.mediafx.entities;

public class MediaType
{
	public static final String LIVE_VIDEO_TYPE_ID = "live";
	public static final String ON_DEMAND_VIDEO_TYPE_ID = "ondemand";
	public static final String ON_DEMAND_AUDIO_TYPE_ID = "ondemandaudio";
	public static final String LIVE_AUDIO_TYPE_ID = "liveaudio";
	public static final String ICI_RDI_LIVE_TYPE_ID = "icirdi";
	public static final String UNKNOWN_MEDIA_TYPE_ID = "unknown";
	/**
	 * Returns true only for the two audio ids. Because equals is called on the constant, null,
	 * unknown or any other id returns false without throwing.
	 */
	public static boolean isAudio(String mediaType)
	{
		return ON_DEMAND_AUDIO_TYPE_ID.equals(mediaType)
			|| LIVE_AUDIO_TYPE_ID.equals(mediaType);
	}
}
