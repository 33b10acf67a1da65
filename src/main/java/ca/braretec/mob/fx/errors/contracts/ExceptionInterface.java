package ca.braretec.mob.fx.errors.contracts;

/**
 *  Interface for exceptions that defines an error code for an exception
 */
public interface ExceptionInterface {

    /**
     * Returns the error code for this cause
     */
    ErrorCodeInterface getErrorCode();
}
