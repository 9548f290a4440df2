package com.alipay.blueshield;

public final class BuildConfig {
   public static final String APPLICATION_ID = "com.alipay.blueshield";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String FLAVOR = "";
   public static final String SDK_FUNCS = "APDIDSIGNDYNAMICDEVICECOLORSECSTORERDSBLUESHIELD";
   public static final String SDK_JNISO_LIBRARY = "APSE";
   public static final String SDK_MAJOR_VERSION = "8.0.0";
   public static final String SDK_MINOR_VERSION = "20230526";
   public static final String SDK_PRODUCT_NAME = "mPaaS";
   public static final int VERSION_CODE = 600;
   public static final String VERSION_NAME = "8.0.0";
}
