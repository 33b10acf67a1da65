/*
 * Two boolean queries reporting whether any loading is in progress and whether a global error
 * state exists.
 */
package ca.braretec.mob.androidfx.loaders.status;

public interface LoadersStatusAggregatorInterface {
    boolean somethingLoading();
    boolean globalError();
}
