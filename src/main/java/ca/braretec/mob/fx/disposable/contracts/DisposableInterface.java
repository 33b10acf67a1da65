package ca.braretec.mob.fx.disposable.contracts;

/**
 * Interface for a disposable object
 */
public interface DisposableInterface {
    /**
     * Releases what this object holds; AbstractFacade implements it as a no-op.
     */
    void dispose();
}
