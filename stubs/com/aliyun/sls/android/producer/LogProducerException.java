// Stand-in for the Aliyun SLS Android producer's LogProducerException: a producer that cannot be
// set up or take a log.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
