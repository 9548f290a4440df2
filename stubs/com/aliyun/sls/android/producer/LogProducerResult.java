// Stand-in for the Aliyun SLS Android producer's LogProducerResult: outcome of adding or sending a log.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_PARAMETERS_INVALID(1),
    LOG_PRODUCER_SEND_NETWORK_ERROR(2),
    LOG_PRODUCER_SEND_SERVER_ERROR(3),
    LOG_PRODUCER_SEND_UNAUTHORIZED(4);

    private final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }

    /** Null for an unknown code. */
    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return null;
    }
}
