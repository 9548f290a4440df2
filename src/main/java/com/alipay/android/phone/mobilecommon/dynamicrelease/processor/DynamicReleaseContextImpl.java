/*
 * Routes dynamic-release resources to the processor registered for their type and reports each
 * outcome to a requester service. The constructor keeps a context and registers processors: bundle
 * always, hotpatch and cmd only when reflective loading succeeds. processDynamicReleaseInternal
 * looks up the processor; with none, entities are queued in the inherited per-type maps and
 * NOT_PROCESSED is returned, otherwise the processor runs. Either way handleResult then sends the
 * result on a background thread over a RequestServiceConnection, which is released once an attempt
 * is made.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseHotpatchProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessorExt;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.data.HotPatchDataProvider;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-mobilecommon-dynamicrelease", ExportJarName = "unknown", Level = "framework", Product = "Native框架")
public class DynamicReleaseContextImpl extends DynamicReleaseContext {
    public DynamicReleaseContextImpl(Context context) {
        // getApplicationContext can return null for a context not yet attached, so the given
        // context is kept instead.
        mContext = context.getApplicationContext();
        if (mContext == null) {
            mContext = context;
        }
        // Must run after mContext is set, because each processor is built with it.
        registerAllProcessor();
    }


    /**
     * 指定dynamicReleaseType的DynamicReleaseProcessor不存在时，需缓存下发的资源，等未来具备处理这些资源的DynamicReleaseProcessor时再处理
     *
     * @param dynamicReleaseType    动态发布资源的类型
     * @param rollbackEntities      待回滚的资源集合
     * @param applyEntities         待应用的资源集合
     * @return
     */
    private DynamicReleaseProcessResult processWithNullProcessor(String dynamicReleaseType, List<DynamicReleaseEntity> rollbackEntities,
                                                                    List<DynamicReleaseEntity> applyEntities) {
        // Lists are created lazily per type and appended to on every call, so repeated deliveries
        // of the same entity are queued again.
        if (null != rollbackEntities && !rollbackEntities.isEmpty()) {
            List<DynamicReleaseEntity> entities = mDynamicReleaseRollbackEntities.get(dynamicReleaseType);
            if (null == entities) {
                entities = new ArrayList<>();
                mDynamicReleaseRollbackEntities.put(dynamicReleaseType, entities);
            }
            entities.addAll(rollbackEntities);
        }
        if (null != applyEntities && !applyEntities.isEmpty()) {
            List<DynamicReleaseEntity> entities = mDynamicReleaseApplyEntities.get(dynamicReleaseType);
            if (null == entities) {
                entities = new ArrayList<>();
                mDynamicReleaseApplyEntities.put(dynamicReleaseType, entities);
            }
            entities.addAll(applyEntities);
        }
        return DynamicReleaseProcessResult.NOT_PROCESSED;
    }

    private DynamicReleaseProcessResult processWithProcessor(DynamicReleaseProcessor processor, List<DynamicReleaseEntity> rollbackEntities,
                                                             List<DynamicReleaseEntity> applyEntities, String trigger) {
        // Fails only when both lists are null or empty; one non-empty list is enough to proceed.
        if (null == rollbackEntities || rollbackEntities.isEmpty()) {
            if (null == applyEntities || applyEntities.isEmpty()) {
                return DynamicReleaseProcessResult.FAILED;
            }
        }
        // Extended processors supply their own result, bypassing both the trigger path and the
        // boolean-to-result mapping.
        if (processor instanceof DynamicReleaseProcessorExt) {
            return ((DynamicReleaseProcessorExt) processor).process(rollbackEntities, applyEntities);
        }
        boolean ret;
        // The trigger is passed only to hotpatch processors and only when non-empty; every other
        // processor ignores it.
        if (processor instanceof DynamicReleaseHotpatchProcessor && trigger != null && !trigger.isEmpty()) {
            ret = ((DynamicReleaseHotpatchProcessor) processor).processDynamicReleaseWithTrigger(rollbackEntities, applyEntities, trigger);
        } else {
            ret = processor.processDynamicRelease(rollbackEntities, applyEntities);
        }
        return ret ? DynamicReleaseProcessResult.SUCCESS : DynamicReleaseProcessResult.FAILED;
    }

    @Override
    public void handleResult(final String dynamicReleaseType,
                             final int drtoken,
                             final List<DynamicReleaseEntity> rollbackEntities,
                             final List<DynamicReleaseEntity> applyEntities,
                             final DynamicReleaseProcessResult result) {
        // Reporting runs on the async executor, so the caller gets the result back before the
        // requester is contacted.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dynamicReleaseVersion = null;
                if (null != applyEntities && !applyEntities.isEmpty()) {
                    // The reported version comes from the first apply entity, or the first
                    // rollback entity when nothing is applied; it stays null when both lists are
                    // empty.
                    dynamicReleaseVersion = applyEntities.get(0).getDynamicReleaseVersion();
                    //应用成功，模块可升级，则重新尝试
                    if (DynamicResourceBizType.BUNDLE.name().equals(dynamicReleaseType)) {
                        ArrayList<String> bundles = new ArrayList<>();
                        for (DynamicReleaseEntity entity : applyEntities) {
                            bundles.add(entity.resId);
                        }
                        DynamicReleaseApi.getInstance(mContext).resetSceneCoverage(bundles);
                    }
                } else if (null != rollbackEntities && !rollbackEntities.isEmpty()) {
                    dynamicReleaseVersion = rollbackEntities.get(0).getDynamicReleaseVersion();
                }

                LoggerFactory.getTraceLogger().info("DynamicRelease",
                        "go to start DynamicReleaseRequestService process result: result=" + result + ", drt=" + dynamicReleaseType + ", drv=" + dynamicReleaseVersion);

                // require can return null; a connection that is obtained is released whether or
                // not a requester is available.
                RequestServiceConnection conn = RequestServiceConnection.require(mContext);
                IDynamicReleaseRequester dynamicReleaseRequester = conn == null ? null : conn.getDynamicRequestProcessor();
                if (null != dynamicReleaseRequester) {
                    Bundle bundle = new Bundle();
                    // Sets this module's class loader so the result and entity Parcelables can be
                    // unmarshalled from the bundle.
                    bundle.setClassLoader(DynamicReleaseContextImpl.class.getClassLoader());
                    bundle.putParcelable("dynamic_release_process_result", result);
                    bundle.putString("dynamic_release_process_type", dynamicReleaseType);
                    bundle.putString("dynamic_release_process_version", dynamicReleaseVersion);
                    bundle.putInt("dynamic_release_process_token", drtoken);
                    // These casts require both lists to be ArrayList instances or null.
                    bundle.putParcelableArrayList("dynamic_release_process_rollback", (ArrayList<? extends Parcelable>) rollbackEntities);
                    bundle.putParcelableArrayList("dynamic_release_process_apply", (ArrayList<? extends Parcelable>) applyEntities);
                    try {
                        dynamicReleaseRequester.handleAction("com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT", bundle);
                    } catch (Throwable e) {
                        DynamicReleaseBehaveLogger.writeExceptionLog("HandleAction", e.getMessage(), e);
                    } finally {
                        conn.release();
                    }
                } else if (conn != null) {
                    conn.release();
                }
            }
        }, "handleResult");
    }

    @Override
    public DynamicReleaseProcessResult processDynamicReleaseInternal(String dynamicReleaseType,
                                                                     int drtoken,
                                                                     List<DynamicReleaseEntity> rollbackEntities,
                                                                     List<DynamicReleaseEntity> applyEntities,
                                                                     String trigger) {
        // A non-empty trigger marks this as the point where the RPC finished, recorded as elapsed
        // realtime for hotpatch timing.
        if (!TextUtils.isEmpty(trigger)) {
            HotPatchDataProvider.putData("timeFinishRPCRequest", SystemClock.elapsedRealtime());
        }
        LoggerFactory.getTraceLogger().info("DynamicRelease", "DynamicReleaseContext.processDynamicRelease("
                + "dynamicReleaseType=" + dynamicReleaseType
                + ", rollbackEntities=" + StringUtil.collection2String(rollbackEntities)
                + ", applyEntities=" + StringUtil.collection2String(applyEntities) + ")");
        // A type with no registered processor yields null here, so its entities are queued instead
        // of processed.
        DynamicReleaseProcessor processor = mDynamicReleaseProcessors.get(dynamicReleaseType);
        DynamicReleaseProcessResult result;
        if (null == processor) {
            result = processWithNullProcessor(dynamicReleaseType, rollbackEntities, applyEntities);
        } else {
            result = processWithProcessor(processor, rollbackEntities, applyEntities, trigger);
        }
        // Reports every outcome, including NOT_PROCESSED and FAILED.
        handleResult(dynamicReleaseType, drtoken, rollbackEntities, applyEntities, result);
        return result;
    }

    /**
     * 配置本地支持的资源类型
     */
    @SuppressWarnings("unchecked")
    public void registerAllProcessor(){
        // The bundle processor is constructed directly; hotpatch and cmd are loaded reflectively,
        // so if either class or call fails, the error is logged and that type is left
        // unregistered.
        registerDynamicReleaseProcessor(DynamicResourceBizType.BUNDLE.name(), new BundleProcessor(mContext));

        try{
            Class processorHotfixCls = Class.forName("com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor");
            Constructor ctor = processorHotfixCls.getConstructor(Context.class);
            ctor.setAccessible(true);
            DynamicReleaseProcessor processor = DynamicReleaseProcessor.class.cast(ctor.newInstance(mContext));
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "register hotpatchProcessor");
            registerDynamicReleaseProcessor(DynamicResourceBizType.HOTPATCH.name(), processor);
        }catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", "no hotpatchProcessor ", e);
        }

        try{
            // Calls the static method "g" with the context; a null return is treated as no cmd
            // processor.
            DynamicReleaseProcessor cmdProcessor = (DynamicReleaseProcessor) ReflectUtil.invokeMethod("com.alipay.android.phone.mobilesdk.cmd.CmdProcessor", "g",
                    new Class[]{Context.class}, new Object[] {mContext});
            if (cmdProcessor != null) {
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "register cmdProcessor");
                registerDynamicReleaseProcessor(DynamicResourceBizType.CMD.name(), cmdProcessor);
            } else {
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "no cmdProcessor");
            }
        }catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", "no cmdProcessor, " + e.getMessage());
        }
    }
}
