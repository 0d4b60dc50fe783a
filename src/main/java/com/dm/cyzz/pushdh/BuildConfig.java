package com.dm.cyzz.pushdh;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.manga.anime.french";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dhunion_fra";
  public static final int VERSION_CODE = 1949;
  public static final String VERSION_NAME = "2.7";

  public static final boolean LOG_DEBUG = false;
}
