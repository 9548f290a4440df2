// Stand-in for the native TEE key library (libbaseecc.so), reached through a C shim from
// TeeHandleCmd.sendCmd and DidProcessor.sendCmd. There is no trusted execution environment on
// this machine, so every command gets no answer (null), which the callers treat as a failure.
package tee;

public final class BaseEcc {
    private BaseEcc() {
    }

    public static byte[] sendCmd(byte[] in, int len) {
        return null;
    }
}
