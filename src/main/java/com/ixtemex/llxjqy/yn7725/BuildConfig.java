package com.ixtemex.llxjqy.yn7725;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixtemex.llxjqy.yn7725";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xjqy";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "1.9.7";
  public static final boolean ENABLE_DEBUG = false;
  public static final String BASE_URL = "http://api.example/";
}
