/*
 * Supplies user-facing error texts from Android string resources. Each public getter passes a
 * fixed resource id to getMessage, which looks it up through the context that the injected
 * provider returns at call time.
 */
package ca.braretec.mob.androidfx.errors;

import android.content.Context;
import android.support.annotation.NonNull;

import ca.braretec.mob.androidfx.R;
import ca.braretec.mob.androidfx.application.contracts.ContextProviderInterface;
import ca.braretec.mob.fx.errors.implementations.AbstractErrorMessagesProvider;

public class AndroidErrorMessagesProvider extends AbstractErrorMessagesProvider {

	private final ContextProviderInterface mContextProvider;

	public AndroidErrorMessagesProvider(ContextProviderInterface contextProvider) {
		this.mContextProvider = contextProvider;
	}

	@Override
	public String getNoConnectivityErrorMessage() {
		return getMessage(R.string.no_connectivity_error_message);
	}

	@Override
	public String getGenericWebRequestErrorMessage() {
		return getMessage(R.string.generic_web_request_error_message);
	}

	@Override
	public String getGenericErrorMessage() {
		return getMessage(R.string.generic_error_message);
	}

	@NonNull
	private String getMessage(int resourceId) {
		// The context is fetched on each call rather than stored, so messages follow whatever
		// context the provider currently returns, and the provider must have one.
		Context context = mContextProvider.getScopeContext();
		return context.getResources().getString(resourceId);
	}

}
