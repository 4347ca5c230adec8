package com.zennolor.psn.android.jpdect.gdw03;

/*
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);

    public final static boolean SECURITYLOG = false;

    public final static String APPLICATION_ID = "com.zennolor.psn.android.jpdect.gdw03";

    public final static String BUILD_TYPE = "release";

    public final static String VERSION_NAME = "3.2";

    public final static int VERSION_CODE = 25;
}
