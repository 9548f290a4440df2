// Stand-in for the native crypto kernel (libkyt-security-kernel.so), reached through a C shim
// from com.ant.dt.security.JNI.invoke. Nothing in the app calls the kernel, so it is plain: every
// request gets the kernel's response frame with the code "not supported" and no content.
package kernel;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public final class SecurityKernel {
    private static final int MAGIC = 0x20191218;
    private static final int VERSION = 1;
    private static final int NOT_SUPPORTED = -3;

    private SecurityKernel() {
    }

    public static byte[] invoke(byte[] request) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeInteger(body, MAGIC);
        writeInteger(body, VERSION);
        writeInteger(body, NOT_SUPPORTED);
        body.write(0x05); // NULL content
        body.write(0x00);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x30); // SEQUENCE
        frame.write(body.size());
        frame.write(body.toByteArray(), 0, body.size());
        return frame.toByteArray();
    }

    private static void writeInteger(ByteArrayOutputStream out, int value) {
        byte[] bytes = BigInteger.valueOf(value).toByteArray();
        out.write(0x02);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
