/*
 * Holds the built-in error codes; UNEXPECTED_ERROR, the only one, reports code -1.
 */
package ca.braretec.mob.fx.errors;

import ca.braretec.mob.fx.errors.contracts.ErrorCodeInterface;

/**
 * Defines the current error codes
 */
public enum ErrorCode implements ErrorCodeInterface {

    UNEXPECTED_ERROR{
        @Override
        public int getCode(){
            return -1;
        }
    }
}
