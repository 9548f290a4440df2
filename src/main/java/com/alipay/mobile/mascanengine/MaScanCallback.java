package com.alipay.mobile.mascanengine;

/**
 * The callback of a scan. DecodingInfoHelper tells a callback what the engine sees in each frame
 * when it also implements {@link IOnMaSDKDecodeInfo}.
 */
public interface MaScanCallback {
}
