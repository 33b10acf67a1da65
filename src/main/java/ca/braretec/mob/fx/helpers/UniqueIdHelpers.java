package ca.braretec.mob.fx.helpers;

import java.util.UUID;

/**
 * Helpers for getting a unique id
 */
public class UniqueIdHelpers {

    /**
     * Returns a uuid without dashes
     * @return
     */
    public static String generateDashlessUUID(){
        // Random UUID as 32 hex characters: 36 characters minus 4 dashes.
        return UUID.randomUUID().toString().replace("-","");
    }

}
