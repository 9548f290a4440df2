/*
 * Answers the storage layer's questions by reading switches from SwitchCenter's instance on every
 * call, so each answer follows the config as SwitchCenter holds it at that moment.
 */
package com.alipay.mobile.rome.syncsdk.config;

/**
 * The storage switches, read from SwitchCenter.
 */
public final class SwitchStrategy {

    private SwitchStrategy() {
    }

    public static boolean enableDatabaseMutex() {
        return SwitchCenter.getInstance().getBoolConfig(SwitchKey.ENABLE_DATABASE_MUTEX);
    }

    public static boolean closeCacheMutex() {
        return SwitchCenter.getInstance().getBoolConfig(SwitchKey.CLOSE_CACHE_MUTEX);
    }

    public static boolean enableCppClean() {
        return SwitchCenter.getInstance().getBoolConfig(SwitchKey.ENABLE_CPP_CLEAN);
    }

    public static boolean enableCppBucketProcess() {
        return SwitchCenter.getInstance().getBoolConfig(SwitchKey.ENABLE_CPP_BUCKET_PROCESS);
    }

    /**
     * Asks whether biz appears in the CPP_PROCESS_BIZ list switch, whose default value is null.
     */
    public static boolean enableCppProcess(String biz) {
        return SwitchCenter.getInstance().isValueInListConfig(SwitchKey.CPP_PROCESS_BIZ, biz);
    }
}
