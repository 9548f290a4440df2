// Stand-in for mPaaS's MPInitParam: the options of MP.init, here only the callback run once
// init is done.
package com.mpaas.core;

public class MPInitParam {
    /** Called by MP.init once the framework services are registered. */
    public interface MPCallback {
        void onInit();
    }

    MPCallback callback;
    private final java.util.Map<String, Object> componentInitParams = new java.util.HashMap<>();

    private MPInitParam() {
    }

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    /** The init param given for a component (e.g. "MRIVER"), or null for its defaults. */
    public Object getComponentInitParam(String component) {
        return componentInitParams.get(component);
    }

    public MPInitParam setCallback(MPCallback callback) {
        this.callback = callback;
        return this;
    }
}
