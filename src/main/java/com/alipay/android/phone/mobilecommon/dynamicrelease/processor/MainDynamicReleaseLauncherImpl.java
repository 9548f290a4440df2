/*
 * Main-process launcher that schedules the dynamic-release RPC and routes its result. start reads
 * the timing, resource ids, location and trigger from a Bundle, waits a strategy-derived delay,
 * then builds a RequestInfo and calls rpcRequest on a serial executor. processRpcResult may split
 * hot-patch entries off and handle them here through DynamicReleaseCenterOperator, when a
 * preference flag allows it and the timing is not the user one. The remaining entries are
 * serialized into a Bundle and passed to the requester obtained from RequestServiceConnection.
 * preCheckLegal rejects results that carry nothing to act on, and processRpcLimit forwards to
 * DynamicReleaseContext.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseRequester;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallbackWrapper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.WireLiteWrapper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(ExportJarName="unknown", BundleName="android-phone-mobilecommon-dynamicrelease", Level="framework", Product="Native框架")
public class MainDynamicReleaseLauncherImpl extends DynamicReleaseLauncher
{
  public MainDynamicReleaseLauncherImpl(Context context)
  {
    super(context);
  }

  /**
   * Sends the result to the IPC requester and reports errors through the callback; the cast means
   * callback must be a DynamicReleaseCallbackWrapper, or a ClassCastException is thrown before any
   * connection is requested.
   */
  private void processRpcResultWithTools(RequestInfo requestInfo, UnionResourceResult result, IDynamicReleaseCallback callback)
  {
    IDynamicReleaseRequester requester = null;
    DynamicReleaseCallbackWrapper callbackWrapper = (DynamicReleaseCallbackWrapper)callback;
    RequestServiceConnection requestServiceConnection = RequestServiceConnection.require(mContext);
    if (requestServiceConnection != null)
      requester = requestServiceConnection.getDynamicRequestProcessor();
    if (requester != null)
    {
      try
      {
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicrelease_when", requestInfo.when);
        // The result travels as its serialized bytes, with timing and trigger alongside, so the
        // receiver can rebuild the same request context.
        bundle.putByteArray("rpc_result", result.toByteArray());
        bundle.putString("dynamicrelease_trigger", requestInfo.trigger);
        int resultToken = requester.processRpcResult(bundle, callbackWrapper);
        // A positive token means the requester will answer later; binding ties the wrapper to this
        // connection so it is not released below.
        if (resultToken > 0)
          callbackWrapper.bind(resultToken, requestServiceConnection);
      }
      catch (Throwable e)
      {
        try
        {
          // On an IPC failure the caller gets error code 0 with the exception message, and a
          // Fail_Request_Ipc record is logged.
          DynamicReleaseBehaveLogger.writeExceptionLog("DynamicReleaseProcessResult", e.getMessage(), e);
          try
          {
            callbackWrapper.onError(0, e.getMessage());
            DynamicReleaseBehaveLogger.writeLog("DR_REQUEST", "DR_REQUEST", "DR_REQUEST", 1, "Fail_Request_Ipc", null, null);
          }
          catch (Throwable callbackFailure)
          {
            TraceLogger.w("DynamicRelease", callbackFailure);
          }
        }
        catch (Throwable logFailure)
        {
          // If the exception log itself throws, an unbound connection is still released before the
          // error propagates.
          if (!callbackWrapper.isBind())
            requestServiceConnection.release();
          throw logFailure;
        }
      }
      // The connection is kept only while the callback wrapper is bound to it
      if (!callbackWrapper.isBind())
        requestServiceConnection.release();
    }
    else
    {
      // A connection can exist with no processor; it is released here because nothing will bind to
      // it.
      if (requestServiceConnection != null)
        requestServiceConnection.release();
      try
      {
        callbackWrapper.onError(0, "dynamic request processor is null");
      }
      catch (Throwable e)
      {
        TraceLogger.w("DynamicRelease", e);
      }
    }
  }

  /**
   * Only the exact string "1" under hotpatch_rpc_result_process_in_main enables main-process
   * hot-patch handling; an absent key reads as "0", and a null context gives false.
   */
  public boolean checkIfHotPatchRpcProcessInMain()
  {
    if (mContext == null)
      return false;
    if ("1".equals(PreferenceManager.getDefaultSharedPreferences(mContext).getString("hotpatch_rpc_result_process_in_main", "0")))
    {
      LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch rpc result process in main");
      return true;
    }
    LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch rpc result process in tools");
    return false;
  }

  @Override
  public boolean preCheckLegal(RequestInfo requestInfo, UnionResourceResult result, IDynamicReleaseCallback callback)
  {
    // Passes at the first non-null entry that has a non-empty item list or the rollback flag; for
    // example a single entry with an empty list and rollback false fails, and so does an empty
    // info list, reported through onFailed with code -3.
    for (UnionResourceInfo info : result.info)
    {
      if (info == null)
        continue;
      List<UnionResourceItem> items = info.item;
      if (((items != null) && (!items.isEmpty())) || (info.rollback))
        return true;
    }
    LoggerFactory.getTraceLogger().warn("DynamicRelease", "RPC result item list is null or empty, failed with ERROR_CODE_RESULT_ILLEGAL");
    onFailed(callback, -3, null);
    return false;
  }

  @Override
  public void processRpcLimit(long limit)
  {
    DynamicReleaseContext.getInstance(mContext).processRpcLimit(limit);
  }

  @Override
  public void processRpcResult(RequestInfo requestInfo, UnionResourceResult result, IDynamicReleaseCallback callback)
  {
    // Hot patch items may be handled here; everything else goes to the tools process
    if ((checkIfHotPatchRpcProcessInMain()) && (requestInfo.when != StartTiming.WHEN_USER.getValue()))
    {
      LoggerFactory.getTraceLogger().warn("DynamicRelease", "start process hotPatch RPC result in main");
      // The hot-patch-only result is built by removing every other biz type, and it is processed
      // here only if at least one entry remains.
      UnionResourceResult hotPatchResult = new UnionResourceResult(result);
      Iterator<UnionResourceInfo> hotPatchIterator = hotPatchResult.info.iterator();
      while (hotPatchIterator.hasNext())
      {
        UnionResourceInfo info = hotPatchIterator.next();
        if (info.bizType != UnionResourceBizType.HOTPATCH)
          hotPatchIterator.remove();
      }
      if (hotPatchResult.info.size() > 0)
        DynamicReleaseCenterOperator.getInstance(mContext).processDynamicReleaseResult(requestInfo, WireLiteWrapper.toDynamicResourceResult(hotPatchResult));
      // Hot-patch entries are then dropped from the incoming result so the tools path below does
      // not handle them again.
      Iterator<UnionResourceInfo> iterator = result.info.iterator();
      while (iterator.hasNext())
      {
        UnionResourceInfo info = iterator.next();
        if (info.bizType == UnionResourceBizType.HOTPATCH)
          iterator.remove();
      }
    }
    // When nothing is left, for example when every entry was a hot patch, no IPC happens and the
    // callback is not invoked here.
    if (result.info.size() > 0)
      processRpcResultWithTools(requestInfo, result, callback);
  }

  @Override
  public void start(Bundle params, final int token, final IDynamicReleaseCallback callback)
  {
    // A missing timing falls back to WHEN_UNKNOW's value; a missing location or trigger stays
    // null.
    final int when = params.getInt("dynamicrelease_when", StartTiming.WHEN_UNKNOW.getValue());
    final List<String> resIds = params.getStringArrayList("dynamicrelease_bundles");
    final String clientPosition = params.getString("dynamicrelease_location", null);
    final String trigger = params.getString("dynamicrelease_trigger", null);
    LoggerFactory.getTraceLogger().warn("DynamicRelease", ">>>>>>>MainDynamicReleaseLauncher.start: when= " + when + ", resIds=" + StringUtil.collection2String(resIds) + ", token=" + token + ", callback=" + callback + ", clientPosition=" + clientPosition + ", trigger=" + trigger);
    // This is a static field, so each start call overwrites the timing for every later reader.
    DynamicReleaseBehaveLogger.when = when;
    // The delay is in seconds, as the schedule call below passes TimeUnit.SECONDS.
    long delay = StrategyFactory.getInstance(mContext).getDelay(when);
    AsyncTaskExecutor.getInstance().schedule(new Runnable()
    {
      public void run()
      {
        // After the delay the request is queued on the serial executor named DynamicReleaseRPC
        // instead of running on the scheduling thread.
        AsyncTaskExecutor.getInstance().executeSerially(new Runnable()
        {
          public void run()
          {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.when = when;
            requestInfo.token = token;
            requestInfo.trigger = trigger;
            // Resource types are looked up when the task runs, not when start is called.
            requestInfo.types = StrategyFactory.getInstance(mContext).getTypes(when);
            requestInfo.resIds = resIds;
            requestInfo.clientPosition = clientPosition;
            rpcRequest(new RuntimeInfo(LoggerFactory.getLogContext()), mRpcFactory, requestInfo, callback);
          }
        }
        , "DynamicReleaseRPC");
      }
    }
    , "DynamicRelease_delay", delay, TimeUnit.SECONDS);
  }
}
