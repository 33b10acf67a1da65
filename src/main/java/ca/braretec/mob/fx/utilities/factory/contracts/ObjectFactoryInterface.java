package ca.braretec.mob.fx.utilities.factory.contracts;

/**
 * Factory contract.<br/><br/>
 */
public interface ObjectFactoryInterface {

    /**
     * Creates an object of the specified type
     * @param type The type
     * @return The object
     */
    public <T> T create(Class<T> type);

}
