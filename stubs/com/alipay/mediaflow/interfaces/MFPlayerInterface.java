// Stand-in for MediaFlow's player callbacks.
package com.alipay.mediaflow.interfaces;

import android.os.Bundle;

public interface MFPlayerInterface {
    interface OnPreparedListener {
        void onPrepared(int videoWidth, int videoHeight);
    }

    interface OnErrorListener {
        void onError(int what, int arg1, int arg2, String desc);
    }

    interface OnEofListener {
        void onEofReached();
    }

    interface OnInfoListener {
        void onInfo(int what, int arg1, int arg2, Bundle bundle);
    }
}
