// Stand-in for the mPaaS framework's hot patch processor, which the dynamic release loads by name:
// there is no class patching on this host, so a patch is only recorded as applied (or rolled
// back) with the hot patch monitor and its time point.
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseHotpatchProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.monitor.HotPatchMonitor;
import com.alipay.mobile.quinox.data.HotPatchDataProvider;

import java.util.List;

public class HotpatchProcessor implements DynamicReleaseHotpatchProcessor {
    public HotpatchProcessor(Context context) {
    }

    @Override
    public boolean processDynamicRelease(List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities) {
        return processDynamicReleaseWithTrigger(rollbackEntities, applyEntities, null);
    }

    @Override
    public boolean processDynamicReleaseWithTrigger(List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities, String trigger) {
        long now = SystemClock.elapsedRealtime();
        if (rollbackEntities != null) {
            for (DynamicReleaseEntity entity : rollbackEntities) {
                HotPatchMonitor.record(entity.resId, "rollback", now);
            }
        }
        if (applyEntities != null) {
            for (DynamicReleaseEntity entity : applyEntities) {
                HotPatchMonitor.record(entity.resId, trigger == null ? "apply" : "apply_" + trigger, now);
            }
        }
        HotPatchDataProvider.putData("timeHotpatchProcessed", now);
        return true;
    }
}
