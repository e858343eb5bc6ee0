package com.mirivel.wowo.reader;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mirivel.wowo.reader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.1.1";
  public static final long buildTime = 1624557447358L;
}
