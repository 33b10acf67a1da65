package ca.braretec.mob.fx.helpers;

/**
 * Contains static methods for fluently checking reference types
 */

public class ReferenceUtils {

    /**
     * Throws NullPointerException if reference is null
     * @param reference
     */
    public static void validate(Object reference){
        // Thrown without a message.
        if(reference == null)
            throw new NullPointerException();
    }

}
