/*
 * Mutable holder for a media item that either resolved to a playable URL or failed, with an error
 * code and message, a thumbnail source and a media type id. The four-argument constructor
 * delegates to the five-argument one with a null thumbnail. The no-argument constructor leaves
 * every string null and the error code at 0, for filling through the setters.
 */
package ca.braretec.mob.mediafx.entities.internal;

import ca.braretec.mob.fx.entities.AbstractEntity;

public class ReadyToPlayMediaEntity extends AbstractEntity
{
	private String mUrl;
	private int mErrorCode;
	private String mErrorMessage;
	private String mThumbnailImageSource;
	private String mMediaTypeId;

	public ReadyToPlayMediaEntity()
	{
	}

	public ReadyToPlayMediaEntity(String mediaTypeId, String url, int errorCode, String errorMessage)
	{
		this(mediaTypeId, url, errorCode, errorMessage, null);
	}

	/**
	 * Callers must pass the arguments positionally as type, url, code, message, thumbnail, which
	 * is not the order the fields are declared in.
	 */
	public ReadyToPlayMediaEntity(String mediaTypeId, String url, int errorCode, String errorMessage, String thumbnailImageSource)
	{
		mUrl = url;
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
		mThumbnailImageSource = thumbnailImageSource;
		mMediaTypeId = mediaTypeId;
	}

	public void setUrl(String url)
	{
		mUrl = url;
	}

	public String getUrl()
	{
		return mUrl;
	}


	public void setErrorCode(int errorCode)
	{
		mErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public String getErrorMessage()
	{
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.mErrorMessage = errorMessage;
	}

	public String getThumbnailImageSource()
	{
		return mThumbnailImageSource;
	}

	public void setThumbnailImageSource(String thumbnailImageSource)
	{
		this.mThumbnailImageSource = thumbnailImageSource;
	}

	public String getMediaTypeId()
	{
		return mMediaTypeId;
	}

	public void setMediaTypeId(String mediaTypeId)
	{
		this.mMediaTypeId = mediaTypeId;
	}

}
