/*
 * Carries what a playback request needs (media id, type id, thumbnail source, title and duration
 * text) and crosses Android component boundaries as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same five-string order. CREATOR is the hook Android uses to rebuild
 * instances from a Parcel.
 */
package ca.braretec.mob.mediafx.entities;

import android.os.Parcel;
import android.os.Parcelable;

import ca.braretec.mob.fx.entities.AbstractEntity;

public class MediaPlaybackRequestEntity extends AbstractEntity implements Parcelable
{
	private String mediaId;
	private String mediaTypeId;
	private String thumbnailImageSource;
	private String title;
	private String durationString;

	/**
	 * Reads in the exact order writeToParcel writes: media id, type id, thumbnail, title, duration.
	 * Reordering either side shifts every value into the wrong field.
	 */
	protected MediaPlaybackRequestEntity(Parcel in)
	{
		mediaId = in.readString();
		mediaTypeId = in.readString();
		thumbnailImageSource = in.readString();
		title = in.readString();
		durationString = in.readString();
	}

	public String getMediaId()
	{
		return mediaId;
	}

	public String getMediaTypeId()
	{
		return mediaTypeId;
	}

	public String getThumbnailImageSource()
	{
		return thumbnailImageSource;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDurationString()
	{
		return durationString;
	}

	/**
	 * The argument order differs from the field and parcel order, because the type id comes before
	 * the media id. The summary argument is not assigned to any field.
	 */
	public MediaPlaybackRequestEntity(String mediaTypeId, String mediaId, String title, String summary,
			String durationString, String thumbnailImageSource)
	{
		this.mediaId = mediaId;
		this.mediaTypeId = mediaTypeId;
		this.thumbnailImageSource = thumbnailImageSource;
		this.title = title;
		this.durationString = durationString;
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The string order here is the contract the Parcel constructor reads back.
		dest.writeString(mediaId);
		dest.writeString(mediaTypeId);
		dest.writeString(thumbnailImageSource);
		dest.writeString(title);
		dest.writeString(durationString);
	}

	public static final Creator<MediaPlaybackRequestEntity> CREATOR = new Creator<MediaPlaybackRequestEntity>()
	{
		@Override
		public MediaPlaybackRequestEntity createFromParcel(Parcel in)
		{
			return new MediaPlaybackRequestEntity(in);
		}

		@Override
		public MediaPlaybackRequestEntity[] newArray(int size)
		{
			// Used when arrays of this type are unparcelled; every slot starts out null.
			return new MediaPlaybackRequestEntity[size];
		}
	};
}
