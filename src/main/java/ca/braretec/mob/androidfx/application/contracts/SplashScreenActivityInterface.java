package ca.braretec.mob.androidfx.application.contracts;

/**
 * Interface definition for a Splash screen activity to be eligible for our application
 */
public interface SplashScreenActivityInterface {
    // No declared methods
}
