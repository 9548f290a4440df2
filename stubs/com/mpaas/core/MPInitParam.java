// Stand-in for mPaaS's MPInitParam: the options of MP.init, here only the callback run once
// init is done.
package com.mpaas.core;

public class MPInitParam {
    /** Called by MP.init once the framework services are registered. */
    public interface MPCallback {
        void onInit();
    }

    MPCallback callback;

    private MPInitParam() {
    }

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public MPInitParam setCallback(MPCallback callback) {
        this.callback = callback;
        return this;
    }
}
