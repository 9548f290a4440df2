// Stand-in for the UC SDK's UCKnownException: a known reason why a UC core failed.
package com.uc.webview.base;

public class UCKnownException extends RuntimeException {
    public UCKnownException(String message) {
        super(message);
    }
}
