/*
 * Declares the keys used to look up Ico Moon values through a string injector, plus a fallback
 * injector that returns the same placeholder whatever key it is given.
 */
package ca.braretec.mob.androidfx.utilities.injection.contracts;

import ca.braretec.mob.fx.utilities.injection.contracts.InjectorInterface;

/**
 * A key-value injector for Ico Moon
 */
public interface IcoMoonCharInjectorInterface extends InjectorInterface<String> {
	/* Ico Moon keys*/
	String ICON_AUDIO_CHAR_KEY = "icon-audio";
	String ICON_SETTINGS = "icon-settings";
	String ICON_CAMERA_CHAR_KEY = "icon-camera";
	String ICON_ICI_RDI_CHAR_KEY = "icon-ici-rdi";
	String ICON_PLAY_CHAR_KEY = "icon-play";
	String ICON_PAUSE_CHAR_KEY = "icon-pause";
	String ICON_PHOTO_CHAR_KEY = "icon-camera-circle";
	String ICON_CLOSE_CHAR_KEY = "icon-close";
	String ICON_DOT = "icon-dot";
	String ICON_EDIT_CHAR_KEY = "icon-edit";
	String ICON_RADIO_CHAR_KEY = "icon-radio";
	String ICON_PLAY_AUDIO_CHAR_KEY = "icon-play-audio";
	String ICON_ADD_CHAR_KEY = "icon-add";

	/**
	 * These two keys lack the icon- prefix that the keys above use.
	 */
	String MOLECULE_CHAR_KEY = "molecule";
	String RADIO_CANADA_CHAR_KEY = "radio-canada";
	
	/** An injector doing nothing */
	IcoMoonCharInjectorInterface DEFAULT_ICO_MOON_INJECTOR = new IcoMoonCharInjectorInterface() {
		@Override
		public String obtainValue( String pKey ) {
			// pKey is ignored, so any key, whether unknown, empty or null, gets "N/A".
			return "N/A";
		}
	};
}
