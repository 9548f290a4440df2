package com.mpaas.mriver.nebula.api.uc;

/**
 * Told when a UC kernel start ends.
 */
public interface MRUCInitCallback {
    void onInitResult(boolean success, String message);
}
