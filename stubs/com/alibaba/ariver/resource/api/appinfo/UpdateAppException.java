// Stand-in for the Ariver resource module's UpdateAppException: an app-info update that failed,
// with its code ("0" unknown, "1" no app info or bad parameters, "2" the request failed).
package com.alibaba.ariver.resource.api.appinfo;

public class UpdateAppException extends RuntimeException {
    private final String code;

    public UpdateAppException(String code, String message) {
        super(message);
        this.code = code;
    }

    public UpdateAppException(String message) {
        this("0", message);
    }

    public UpdateAppException(Throwable cause) {
        super(cause);
        this.code = "0";
    }

    public String getCode() {
        return code;
    }
}
