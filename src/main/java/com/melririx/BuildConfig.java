package com.melririx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.wiley.melririx.cpa2017";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cpa2017";
  public static final int VERSION_CODE = 209;
  public static final String VERSION_NAME = "3.34.1";
  // Fields from build type: release
  public static final String CODEPUSH_KEY = "YOUR_CODEPUSH_DEPLOYMENT_KEY";
}
