package ca.braretec.mob.androidfx.utilities.injection.contracts;

import ca.braretec.mob.fx.utilities.injection.contracts.InjectorInterface;

/**
 * A key-value injector for package information
 */
public interface PackageInfoInjectorInterface extends InjectorInterface<String> {
	
	/** The key used to obtain the version name */
	String VERSION_NAME = "versionName";
	
	/** The key used to obtain the application id */
	String APP_ID = "appid";
}
