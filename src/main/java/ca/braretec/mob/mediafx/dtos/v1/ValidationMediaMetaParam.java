/*
 * A mutable pair of name and value strings with plain accessors, marked @SerializeStatically for
 * static deserialization; both fields are null until they are set.
 */
package ca.braretec.mob.mediafx.dtos.v1;

import ca.braretec.mob.fx.entities.AbstractDto;
import ca.braretec.mob.fx.utilities.serialization.SerializeStatically;

/**
 * One {"name", "value"} entry of ValidationMediaMeta's params
 */
@SerializeStatically
public class ValidationMediaMetaParam extends AbstractDto
{
	private String name;
	private String value;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
