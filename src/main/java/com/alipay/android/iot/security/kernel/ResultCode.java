/*
 * Numbers result codes from 0x72000000 upward: IOT_SUCCESS sets the base and each later constant
 * takes the previous code plus one, so IOT_ERROR_UNKNOWN is 0x72000001, and inserting or
 * reordering constants shifts every later code.
 */
package com.alipay.android.iot.security.kernel;

public enum ResultCode {

    IOT_SUCCESS(0x72000000),

    IOT_ERROR_UNKNOWN,

    IOT_ERROR_CA_INVALID_UUID,

    IOT_ERROR_CA_INVALID_BUF_SIZE,

    IOT_ERROR_CA_INITIALIZE_FAIL,

    IOT_ERROR_CA_OPEN_SESSION_FAIL,

    IOT_ERROR_CA_INVOKE_CMD_FAIL,

    IOT_ERROR_JNI_INVALID_PARAM,

    IOT_ERROR_JNI_INVALID_PARAM_SIZE,

    IOT_ERROR_JNI_INVALID_MAGIC,

    IOT_ERROR_JNI_UNSUPPORTED_VERSION;

    public final int code;

    /**
     * A nested class holds the counter because enum constructors may not read the enum's own
     * static fields.
     */
    public static class Counter {
        private static int nextValue = 0;

        private Counter() {}
    }

    ResultCode() {
        this(Counter.nextValue); // use the static counter
    }

    ResultCode(int code) {
        this.code = code;
        Counter.nextValue = code + 1; // set up the next value
    }

}
