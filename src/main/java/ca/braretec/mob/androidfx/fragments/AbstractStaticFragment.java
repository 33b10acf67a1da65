/*
 * Gives fragments that show no loaded data the full loader-fragment lifecycle. Every loader
 * request yields an EmptyLoader and every callback does nothing, so subclasses override only the
 * hooks they need.
 */
package ca.braretec.mob.androidfx.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;

import ca.braretec.mob.androidfx.errors.AndroidFxException;
import ca.braretec.mob.androidfx.loaders.support.EmptyLoader;
import ca.braretec.mob.androidfx.loaders.tasks.contracts.LoaderResultInterface;
import ca.braretec.mob.fx.errors.AbstractException;

/**
 * Implementation of {@link AbstractLoaderFragment AbstractLoaderFragment} that maintains its contract but does not load any data.
 */
public class AbstractStaticFragment extends AbstractLoaderFragment<Object> {

	@Override
	protected Loader<LoaderResultInterface<Object>> onCreateLoaderRequested(int id, Bundle args) {
		// Returning an EmptyLoader directly gives the same outcome as the base class fallback for
		// a null loader.
		return new EmptyLoader<>(getContext());
	}

	@Override
	protected void onDataLoaded(Loader<LoaderResultInterface<Object>> loader, Object data) throws AndroidFxException {

	}

	/**
	 * Errors reported for any loader id are dropped here, so a subclass must override this to show
	 * or log them.
	 */
	@Override
	protected void onDataRelatedError(AbstractException exception, int loaderId) {

	}

	@Override
	protected void onLoaderResetRequested(Loader<LoaderResultInterface<Object>> loader) {

	}
}
