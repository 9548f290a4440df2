// Stand-in for the Ariver resource module's PrepareException: a preparation failed.
package com.alibaba.ariver.resource.api.prepare;

public class PrepareException extends Exception {
    public PrepareException(String message) {
        super(message);
    }
}
