// Stand-in for the Huawei TEE client inside libiot-security-kernel.so (HuaweiCA.invokeJNI), reached
// through the library's C shim. This device has no TEE, so no trusted application can be reached:
// each call gets the kernel's result frame (little-endian magic, version, result code, length, as
// CommonResponse reads it) with IOT_ERROR_CA_INITIALIZE_FAIL and no payload; a caller whose reply
// buffer (outSize) can't hold that frame gets nothing.
package tee;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class HuaweiTee {
    private static final int MAGIC = 0x20191218;
    private static final int VERSION = 1;
    private static final int IOT_ERROR_CA_INITIALIZE_FAIL = 0x72000004;

    private HuaweiTee() {
    }

    public static byte[] invoke(String uuid, String path, byte[] in, int outSize, boolean supportTransaction) {
        if (outSize < 16) {
            return null;
        }
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(MAGIC).putInt(VERSION).putInt(IOT_ERROR_CA_INITIALIZE_FAIL).putInt(0).array();
    }
}
