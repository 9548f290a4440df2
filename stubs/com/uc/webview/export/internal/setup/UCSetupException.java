// Stand-in for the UC SDK's setup exception: why a UC core could not be set up.
package com.uc.webview.export.internal.setup;

public class UCSetupException extends RuntimeException {
    public UCSetupException(String message) {
        super(message);
    }
}
