package com.ant.dt.digitalkey.bean;

/**
 * Result of a SecurityCmdEntry call: code 0 is success, 1 is failure. On success data holds the
 * output (Base64 for ciphertext, signatures and public keys, plain text for decryption); on
 * failure it holds the reason.
 */
public class JniResponse {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = 1;

    public int code;
    public String data;

    public JniResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
