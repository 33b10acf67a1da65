/*
 * Answers typeface and colour lookups for asset identifiers: getTypeface gives Typeface.DEFAULT
 * and getColor gives 0 for every key, including null.
 */
package ca.cyletra.android.config;

import android.graphics.Typeface;

import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.androidfx.assets.AssetsIdentifierInterface;
import ca.braretec.mob.androidfx.assets.AssetsProviderInterface;

public class AssetsProvider implements AssetsProviderInterface {

    private final ContextProviderInterface mContextProvider;

    /**
     * AppModule builds this once, as a singleton, from the context provider in the graph.
     */
    public AssetsProvider(ContextProviderInterface contextProvider) {
        mContextProvider = contextProvider;
    }

    @Override
    public Typeface getTypeface(AssetsIdentifierInterface key) {
        return Typeface.DEFAULT;
    }

    @Override
    public int getColor(AssetsIdentifierInterface key) {
        return 0;
    }
}
