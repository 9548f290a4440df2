/*
 * Holds one application's dynamic release state: the processor registered for each resource type,
 * and the rollback and apply lists kept for types that still have none.
 * registerDynamicReleaseProcessor passes a type's kept lists to processDynamicReleaseInternal,
 * which a subclass supplies along with handleResult. The server's RPC limit is stored as an end
 * time in private SharedPreferences, so it outlives any one instance.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.DynamicReleaseContextImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The processors of each resource type, the resources kept for types that have none yet, and the
 * RPC limit that the server set.
 */
public abstract class DynamicReleaseContext {
    private static final String PREFS = "DynamicReleaseTools";
    private static final String KEY_RPC_LIMIT_UNTIL = "rpc_limit_until";
    private static DynamicReleaseContext sInstance;

    protected Context mContext;
    protected final Map<String, DynamicReleaseProcessor> mDynamicReleaseProcessors = new HashMap<>();
    protected final Map<String, List<DynamicReleaseEntity>> mDynamicReleaseRollbackEntities = new HashMap<>();
    protected final Map<String, List<DynamicReleaseEntity>> mDynamicReleaseApplyEntities = new HashMap<>();

    public static synchronized DynamicReleaseContext getInstance(Context context) {
        // One instance per Application.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            // A different application context replaces the instance, and the new one starts with
            // empty maps, so processors registered on the old instance are not carried over.
            sInstance = new DynamicReleaseContextImpl(context);
        }
        return sInstance;
    }

    /**
     * Registers the processor of a type; resources kept for that type until now are processed by
     * it at once.
     */
    public void registerDynamicReleaseProcessor(String dynamicReleaseType, DynamicReleaseProcessor processor) {
        mDynamicReleaseProcessors.put(dynamicReleaseType, processor);
        // Removing the kept lists hands them over only once; registering the same type again finds
        // nothing kept.
        List<DynamicReleaseEntity> rollback = mDynamicReleaseRollbackEntities.remove(dynamicReleaseType);
        List<DynamicReleaseEntity> apply = mDynamicReleaseApplyEntities.remove(dynamicReleaseType);
        if (rollback != null || apply != null) {
            // Either list may be null when only the other was kept; kept resources are passed on
            // with token 0 and no trigger.
            processDynamicReleaseInternal(dynamicReleaseType, 0, rollback, apply, null);
        }
    }

    /** No RPC is made for the next limitSeconds seconds. */
    public void processRpcLimit(long limitSeconds) {
        // Stores an absolute end time in milliseconds: limitSeconds 60 at time T gives T + 60000.
        // A zero or negative limit gives an end at or before now, so nothing is limited.
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_RPC_LIMIT_UNTIL, System.currentTimeMillis() + limitSeconds * 1000L).apply();
    }

    public boolean isRpcLimited() {
        // A missing key reads as 0, which is already past, so with no stored limit this returns
        // false.
        return System.currentTimeMillis() < mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_RPC_LIMIT_UNTIL, 0L);
    }

    public abstract void handleResult(String dynamicReleaseType, int drtoken, List<DynamicReleaseEntity> rollbackEntities,
                                      List<DynamicReleaseEntity> applyEntities, DynamicReleaseProcessResult result);

    public abstract DynamicReleaseProcessResult processDynamicReleaseInternal(String dynamicReleaseType, int drtoken,
                                                                              List<DynamicReleaseEntity> rollbackEntities,
                                                                              List<DynamicReleaseEntity> applyEntities, String trigger);
}
