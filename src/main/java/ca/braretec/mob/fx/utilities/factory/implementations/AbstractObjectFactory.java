package ca.braretec.mob.fx.utilities.factory.implementations;

/**
 * Base Object Factory implementation
 */
public class AbstractObjectFactory {

    /**
     * Triggered when an object is created
     * @param type The type of the object
     * @param id The unique id of that object
     */
    protected void anObjectWasCreated(Class<?> type, int id) {
        //Do nothing by default
    }

}
