/*
 * Holds the fields of a media validation JSON response: a URL, an error code, a message, bitrate
 * text and a list of name/value parameters. ValidationMediaMetaStaticDeserializer fills the scalar
 * fields through the setters and appends each parsed parameter to the list returned by getParams.
 */
package ca.braretec.mob.mediafx.dtos.v1;

import ca.braretec.mob.fx.entities.AbstractDto;
import ca.braretec.mob.fx.utilities.serialization.SerializeStatically;

import java.util.ArrayList;

@SerializeStatically
public class ValidationMediaMeta extends AbstractDto
{
	private String bitrates;
	private int errorCode;
	private String message;
	private ArrayList<ValidationMediaMetaParam> params;
	private String url;

	public ValidationMediaMeta()
	{
		// The list starts non-null so the deserializer can add parameters without a null check;
		// setParams can later replace it with any list, or with null.
		params = new ArrayList<ValidationMediaMetaParam>();
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public ArrayList<ValidationMediaMetaParam> getParams()
	{
		return params;
	}

	public void setParams(ArrayList<ValidationMediaMetaParam> params)
	{
		this.params = params;
	}

	public String getBitrates()
	{
		return bitrates;
	}

	public void setBitrates(String bitrates)
	{
		this.bitrates = bitrates;
	}

}
