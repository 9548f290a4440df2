package com.ralrira.smartmoto;

/**
 * Build flags of the release build (the Gradle build wrote this class; here it is kept by hand).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrira.smartmoto";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
}
