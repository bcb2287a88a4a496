package com.lanvavia.nnyc;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.lanvavia.nnyc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 272;
  public static final String VERSION_NAME = "2.7.2";
  public static final String APP_FLAG = "NNYC";
  public static final String DEVELOP_HOST_URL = "http://common.api.example";
  public static final String TEST_HOST_URL = "http://api-test.example";
  public static final String PRE_HOST_URL = "http://api-pre.example";
  public static final String DOMAIN_HOST_URL = "http://api.example";
  public static final String QUESTION_VERSION = "qt1";
  public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";
}
