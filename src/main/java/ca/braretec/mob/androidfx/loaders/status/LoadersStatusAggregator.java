package ca.braretec.mob.androidfx.loaders.status;

/**
 * Both queries return false for every call, so callers never see loading or error.
 */
public class LoadersStatusAggregator implements LoadersStatusAggregatorInterface {
    @Override
    public boolean somethingLoading() {
        // TODO: See what we do here; will be depending on the aggregation strategy.
        return false;
    }

    @Override
    public boolean globalError() {
        // TODO: See what we do here; will be depending on the aggregation strategy.
        return false;
    }
}
