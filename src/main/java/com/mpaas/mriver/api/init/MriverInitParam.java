package com.mpaas.mriver.api.init;

/**
 * Options of the container's start-up (component param "MRIVER"): whether the container and the
 * UC kernel start by themselves, logging, and the callbacks told when each start ends.
 */
public class MriverInitParam {

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception e);
    }

    public interface UCInitCallback {
        void onInit();

        void onError(Exception e);
    }

    private boolean autoInitMriver = true;
    private boolean autoInitUc = true;
    private boolean enableLog = true;
    private MriverInitCallback mriverInitCallback;
    private UCInitCallback ucInitCallback;

    public static MriverInitParam getDefault() {
        return new MriverInitParam();
    }

    public boolean isAutoInitMriver() {
        return autoInitMriver;
    }

    public boolean isAutoInitUc() {
        return autoInitUc;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public MriverInitCallback getMriverInitCallback() {
        return mriverInitCallback;
    }

    public UCInitCallback getUCInitCallback() {
        return ucInitCallback;
    }
}
