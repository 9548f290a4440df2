package com.alipay.mobile.rome.syncsdk.config;

/**
 * The sync switches that SwitchCenter reads from the sync config JSON, each with its key, type and
 * default.
 */
public enum SwitchKey {
    /** The 1001 sync info goes with the link's init packet instead of after it. */
    INIT_MERGE(new SwitchInfo("init_merge", SwitchType.BOOL, false, SwitchEffectRule.IMMEDIATE)),
    /** Business statistics (op 4011) are reported. */
    BIZ_STATISTICS(new SwitchInfo("biz_statistics", SwitchType.BOOL, true, SwitchEffectRule.IMMEDIATE)),
    /** Seconds between heartbeats; 0 means the link's default. */
    HEARTBEAT_INTERVAL(new SwitchInfo("heartbeat_interval", SwitchType.NUMBER, 0L, SwitchEffectRule.IMMEDIATE)),
    /** Native-core transactions hold the database mutex. */
    ENABLE_DATABASE_MUTEX(new SwitchInfo("enable_database_mutex", SwitchType.BOOL, false)),
    /** Native-core transactions and ordered queries go without the cache mutex. */
    CLOSE_CACHE_MUTEX(new SwitchInfo("close_cache_mutex", SwitchType.BOOL, false)),
    /** The native core may clean the message-id table. */
    ENABLE_CPP_CLEAN(new SwitchInfo("enable_cpp_clean", SwitchType.BOOL, false)),
    /** A grayscale rule: on this device the native core keeps the messages of every business. */
    ENABLE_CPP_BUCKET_PROCESS(new SwitchInfo("enable_cpp_bucket_process", SwitchType.GRAY, false)),
    /** The businesses whose messages the native core keeps. */
    CPP_PROCESS_BIZ(new SwitchInfo("cpp_process_biz", SwitchType.LIST, null));

    private final SwitchInfo info;

    SwitchKey(SwitchInfo info) {
        this.info = info;
    }

    public SwitchInfo getInfo() {
        return info;
    }
}
