package ca.braretec.mob.fx.entities;

/**
 * Base DTO class
 */
public abstract class AbstractDto {
}
