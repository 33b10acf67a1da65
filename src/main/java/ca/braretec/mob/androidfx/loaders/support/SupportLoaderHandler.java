/*
 * Marker base that joins the shared handler base with the support library's LoaderManager
 * callbacks and adds no members.
 */
package ca.braretec.mob.androidfx.loaders.support;

import android.support.v4.app.LoaderManager;

import ca.braretec.mob.androidfx.loaders.AbstractLoaderHandler;

public abstract class SupportLoaderHandler<T> extends AbstractLoaderHandler<T> implements LoaderManager.LoaderCallbacks<T> {
}
