// Stand-in for the UC SDK's SettingKeys: the names of the U4 engine's settings that the setup sets.
package com.uc.webview.export.extension;

public final class SettingKeys {
    public static final String IsInternationalVersion = "IsInternationalVersion";
    public static final String UCCookieType = "UCCookieType";
    public static final String UBISiVersion = "UBISiVersion";
    public static final String IsHardwareAC = "IsHardwareAC";
    public static final String SdkLibVerifyPolicy = "SdkLibVerifyPolicy";
    public static final String VideoUseStandardMode = "VideoUseStandardMode";
    public static final String SdkUseUCPlayer = "SdkUseUCPlayer";
    public static final String SdkInitFailedAndFallbackSystem = "SdkInitFailedAndFallbackSystem";
    public static final String SdkInitWebViewMaxWaitMillis = "SdkInitWebViewMaxWaitMillis";
    public static final String SdkEnableReuseLastCore = "SdkEnableReuseLastCore";
    public static final String SdkEnableCorruptionDetector = "SdkEnableCorruptionDetector";
    public static final String PrivateDataDirSuffix = "PrivateDataDirSuffix";
    public static final String RenderProcMode = "RenderProcMode";
    public static final String GpuProcMode = "GpuProcMode";

    private SettingKeys() {
    }
}
