package ca.cyletra.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ca.cyletra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cbcmusic";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "2.5.2";
  public static final boolean HIDE_ADS = false;
  public static final boolean QA = false;
}
