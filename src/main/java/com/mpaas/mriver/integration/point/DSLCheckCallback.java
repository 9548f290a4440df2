package com.mpaas.mriver.integration.point;

/**
 * Told the result of a page's DSL (white screen) check.
 */
public interface DSLCheckCallback {
    void onDSLCheckFinish(boolean dslHasError);
}
