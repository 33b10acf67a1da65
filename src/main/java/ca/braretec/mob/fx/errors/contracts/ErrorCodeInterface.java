package ca.braretec.mob.fx.errors.contracts;

/**
 * Interface for an ErrorCode enum
 */
public interface ErrorCodeInterface {
    /**
     * Formatted with %d when an AbstractException logs itself.
     */
    int getCode();
}
