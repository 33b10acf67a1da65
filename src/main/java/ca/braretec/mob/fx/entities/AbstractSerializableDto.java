package ca.braretec.mob.fx.entities;

import java.io.Serializable;

/**
 * Base DTO class that implements Serializable. Classes that extend this Serializable class should
 * declare a serialVersionUid as well
 */
public abstract class AbstractSerializableDto extends AbstractDto implements Serializable{

}
