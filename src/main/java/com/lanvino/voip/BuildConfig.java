package com.lanvino.voip;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.voip";
  public static final String BUILD_TYPE = "releaseUnsigned";
  public static final String FLAVOR = "branded";
  public static final int VERSION_CODE = 1626;
  public static final String VERSION_NAME = "6.20.4";
  public static final int SVN_VERSION = 139785;
  public static final String SVN_BRANCH = "brace_ce_v6_20_4";
  public static final String MODULE_NAME = "sip_client";
}
