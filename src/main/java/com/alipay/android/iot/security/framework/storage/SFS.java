/*
 * Talks to one secure-storage trusted application through CAAL: each method builds a
 * StorageRequest, sends it with invokeTA, and reduces the CommonResponse to a flag, bytes or text,
 * giving null or false when the call fails. isAvailable and version send the same version request.
 */
package com.alipay.android.iot.security.framework.storage;

import com.alipay.android.iot.security.kernel.CommonResponse;
import com.alipay.android.iot.security.kernel.ca.CAAL;
import com.alipay.android.iot.security.kernel.ta.StorageRequest;

/**
 * @apiNote SFS: 通过安全存储 TA 读写数据
 */
public class SFS {

    /**
     * Every call is routed to the trusted application with this UUID.
     */
    private static final String SECURITY_STORAGE_TA_UUID = "03e90e3d-bc5c-4a96-adb5-5166ca0176c6";

    public static boolean isAvailable() {
        CommonResponse commonResponse = CAAL.invokeTA(SECURITY_STORAGE_TA_UUID,
                StorageRequest.requestVersion());
        return commonResponse.isSuccessful();
    }

    public static String version() {
        CommonResponse commonResponse = CAAL.invokeTA(SECURITY_STORAGE_TA_UUID,
                StorageRequest.requestVersion());
        if (!commonResponse.isSuccessful()) {
            return null;
        } else {
            // Payload bytes become text with the platform default charset.
            return commonResponse.payloadAsString();
        }
    }

    public static byte[] read(byte[] key) {
        CommonResponse commonResponse = CAAL.invokeTA(SECURITY_STORAGE_TA_UUID,
                StorageRequest.requestRead(key));
        if (!commonResponse.isSuccessful()) {
            return null;
        } else {
            // A successful read with no payload returns an empty array, not null.
            return commonResponse.getPayload();
        }
    }

    public static boolean remove(byte[] key) {
        CommonResponse commonResponse = CAAL.invokeTA(SECURITY_STORAGE_TA_UUID,
                StorageRequest.requestRemove(key));
        return commonResponse.isSuccessful();
    }

    public static boolean write(byte[] key, byte[] value) {
        CommonResponse commonResponse = CAAL.invokeTA(SECURITY_STORAGE_TA_UUID,
                StorageRequest.requestWrite(key, value));
        return commonResponse.isSuccessful();
    }

}
