package com.alrebex.roomacceptance;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrebex.roomacceptance.r";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhengshi";
  public static final String QRCODE = "http://download.example/appR";
  public static final String HOST = "https://inspection.example";
  public static final String APP_PKG_NAME = "com.alrebex.roomacceptance.r";
  public static final String VERSION_NAME = "3.6.06";
  public static final int VERSION_CODE = 3606;
  public static final int IC_LAUNCHER = R.drawable.ic_launcher;
  public static final String VERSION_LABEL = "版本：";
}
