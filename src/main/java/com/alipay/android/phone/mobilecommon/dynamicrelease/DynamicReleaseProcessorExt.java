/*
 * Lets a processor return a DynamicReleaseProcessResult instead of a boolean, so it can report
 * that it did not process the resources at all.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;

import java.util.List;

/**
 * A processor that reports its own result, NOT_PROCESSED included.
 */
public interface DynamicReleaseProcessorExt extends DynamicReleaseProcessor {
    DynamicReleaseProcessResult process(List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities);
}
