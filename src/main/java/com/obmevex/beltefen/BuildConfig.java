package com.obmevex.beltefen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obmevex.beltefen";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1403040500;
  public static final String VERSION_NAME = "3.4.5";
}
