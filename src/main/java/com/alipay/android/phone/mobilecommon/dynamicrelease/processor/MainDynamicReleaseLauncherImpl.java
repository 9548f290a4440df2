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
  public MainDynamicReleaseLauncherImpl(Context paramContext)
  {
    super(paramContext);
  }

  /**
   * Sends the RPC result to the tools process over IPC. The connection stays open only when the
   * callback wrapper binds to it; otherwise it is released before returning.
   */
  private void processRpcResultWithTools(RequestInfo paramRequestInfo, UnionResourceResult paramUnionResourceResult, IDynamicReleaseCallback paramIDynamicReleaseCallback)
  {
    IDynamicReleaseRequester localRequester = null;
    // The callback must be a DynamicReleaseCallbackWrapper. Any other type throws
    // ClassCastException here, before a connection is taken.
    DynamicReleaseCallbackWrapper localDynamicReleaseCallbackWrapper = (DynamicReleaseCallbackWrapper)paramIDynamicReleaseCallback;
    RequestServiceConnection localRequestServiceConnection = RequestServiceConnection.require(this.mContext);
    if (localRequestServiceConnection != null)
      localRequester = localRequestServiceConnection.getDynamicRequestProcessor();
    if (localRequester != null)
    {
      try
      {
        Bundle localBundle = new Bundle();
        localBundle.putInt("dynamicrelease_when", paramRequestInfo.when);
        localBundle.putByteArray("rpc_result", paramUnionResourceResult.toByteArray());
        localBundle.putString("dynamicrelease_trigger", paramRequestInfo.trigger);
        int localResultToken = localRequester.processRpcResult(localBundle, localDynamicReleaseCallbackWrapper);
        // Only a positive token binds the wrapper to the connection. Zero or a negative value
        // leaves it unbound, so the connection is released below.
        if (localResultToken > 0)
          localDynamicReleaseCallbackWrapper.bind(localResultToken, localRequestServiceConnection);
      }
      catch (Throwable localThrowable3)
      {
        try
        {
          // An IPC failure is logged and reported to the caller as error code 0, followed by a
          // Fail_Request_Ipc behaviour log.
          DynamicReleaseBehaveLogger.writeExceptionLog("DynamicReleaseProcessResult", localThrowable3.getMessage(), localThrowable3);
          try
          {
            localDynamicReleaseCallbackWrapper.onError(0, localThrowable3.getMessage());
            DynamicReleaseBehaveLogger.writeLog("DR_REQUEST", "DR_REQUEST", "DR_REQUEST", 1, "Fail_Request_Ipc", null, null);
          }
          catch (Throwable localThrowable1)
          {
            TraceLogger.w("DynamicRelease", localThrowable1);
          }
        }
        catch (Throwable localThrowable2)
        {
          // If exception logging itself throws, an unbound connection is released before
          // rethrowing.
          if (!localDynamicReleaseCallbackWrapper.isBind())
            localRequestServiceConnection.release();
          throw localThrowable2;
        }
      }
      // The connection is kept only while the callback wrapper is bound to it
      if (!localDynamicReleaseCallbackWrapper.isBind())
        localRequestServiceConnection.release();
    }
    else
    {
      if (localRequestServiceConnection != null)
        localRequestServiceConnection.release();
      try
      {
        localDynamicReleaseCallbackWrapper.onError(0, "dynamic request processor is null");
      }
      catch (Throwable localThrowable4)
      {
        TraceLogger.w("DynamicRelease", localThrowable4);
      }
    }
  }

  /**
   * Returns true only when the default preference holds exactly "1". A missing key defaults to
   * "0", and every other value means the tools process. A null context also gives false.
   */
  public boolean checkIfHotPatchRpcProcessInMain()
  {
    if (this.mContext == null)
      return false;
    if ("1".equals(PreferenceManager.getDefaultSharedPreferences(this.mContext).getString("hotpatch_rpc_result_process_in_main", "0")))
    {
      LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch rpc result process in main");
      return true;
    }
    LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch rpc result process in tools");
    return false;
  }

  @Override
  public boolean preCheckLegal(RequestInfo paramRequestInfo, UnionResourceResult paramUnionResourceResult, IDynamicReleaseCallback paramIDynamicReleaseCallback)
  {
    // The result is legal when at least one non-null info has a non-empty item list or is flagged
    // rollback. An empty info list fails with code -3.
    for (UnionResourceInfo localUnionResourceInfo : paramUnionResourceResult.info)
    {
      if (localUnionResourceInfo == null)
        continue;
      List<UnionResourceItem> localItems = localUnionResourceInfo.item;
      if (((localItems != null) && (!localItems.isEmpty())) || (localUnionResourceInfo.rollback))
        return true;
    }
    LoggerFactory.getTraceLogger().warn("DynamicRelease", "RPC result item list is null or empty, failed with ERROR_CODE_RESULT_ILLEGAL");
    onFailed(paramIDynamicReleaseCallback, -3, null);
    return false;
  }

  @Override
  public void processRpcLimit(long paramLimit)
  {
    DynamicReleaseContext.getInstance(this.mContext).processRpcLimit(paramLimit);
  }

  /**
   * User-triggered (WHEN_USER) requests never take the main-process path, even with the preference
   * on; the whole result goes to the tools process.
   */
  @Override
  public void processRpcResult(RequestInfo paramRequestInfo, UnionResourceResult paramUnionResourceResult, IDynamicReleaseCallback paramIDynamicReleaseCallback)
  {
    // Hot patch items may be handled here; everything else goes to the tools process
    if ((checkIfHotPatchRpcProcessInMain()) && (paramRequestInfo.when != StartTiming.WHEN_USER.getValue()))
    {
      LoggerFactory.getTraceLogger().warn("DynamicRelease", "start process hotPatch RPC result in main");
      // The main path receives a new result built from the input with every non-HOTPATCH entry
      // removed.
      UnionResourceResult localUnionResourceResult1 = new UnionResourceResult(paramUnionResourceResult);
      Iterator localIterator2 = localUnionResourceResult1.info.iterator();
      while (localIterator2.hasNext())
      {
        UnionResourceInfo localUnionResourceInfo2 = (UnionResourceInfo)localIterator2.next();
        if (localUnionResourceInfo2.bizType != UnionResourceBizType.HOTPATCH)
          localIterator2.remove();
      }
      // Nothing is processed here when the result holds no hot patch entries.
      if (localUnionResourceResult1.info.size() > 0)
        DynamicReleaseCenterOperator.getInstance(this.mContext).processDynamicReleaseResult(paramRequestInfo, WireLiteWrapper.toDynamicResourceResult(localUnionResourceResult1));
      // HOTPATCH entries are then removed from the caller's result, so the tools process does not
      // handle them a second time.
      Iterator localIterator1 = paramUnionResourceResult.info.iterator();
      while (localIterator1.hasNext())
      {
        UnionResourceInfo localUnionResourceInfo1 = (UnionResourceInfo)localIterator1.next();
        if (localUnionResourceInfo1.bizType == UnionResourceBizType.HOTPATCH)
          localIterator1.remove();
      }
    }
    // If no entries remain, for example when all were hot patches, no IPC is made.
    if (paramUnionResourceResult.info.size() > 0)
      processRpcResultWithTools(paramRequestInfo, paramUnionResourceResult, paramIDynamicReleaseCallback);
  }

  @Override
  public void start(Bundle paramBundle, final int paramToken, final IDynamicReleaseCallback paramIDynamicReleaseCallback)
  {
    // A missing timing falls back to WHEN_UNKNOW, and its delay and types are looked up from the
    // strategy.
    final int localWhen = paramBundle.getInt("dynamicrelease_when", StartTiming.WHEN_UNKNOW.getValue());
    final List localResIds = paramBundle.getStringArrayList("dynamicrelease_bundles");
    final String localClientPosition = paramBundle.getString("dynamicrelease_location", null);
    final String localTrigger = paramBundle.getString("dynamicrelease_trigger", null);
    LoggerFactory.getTraceLogger().warn("DynamicRelease", ">>>>>>>MainDynamicReleaseLauncher.start: when= " + localWhen + ", resIds=" + StringUtil.collection2String(localResIds) + ", token=" + paramToken + ", callback=" + paramIDynamicReleaseCallback + ", clientPosition=" + localClientPosition + ", trigger=" + localTrigger);
    // This is a static field, so the most recent start sets the timing for all later behaviour
    // logs.
    DynamicReleaseBehaveLogger.when = localWhen;
    long localDelay = StrategyFactory.getInstance(this.mContext).getDelay(localWhen);
    // The request waits for the strategy delay, in seconds, and then queues on the serial executor
    // so it runs one at a time with other serial tasks.
    AsyncTaskExecutor.getInstance().schedule(new Runnable()
    {
      public void run()
      {
        AsyncTaskExecutor.getInstance().executeSerially(new Runnable()
        {
          public void run()
          {
            RequestInfo localRequestInfo = new RequestInfo();
            localRequestInfo.when = localWhen;
            localRequestInfo.token = paramToken;
            localRequestInfo.trigger = localTrigger;
            localRequestInfo.types = StrategyFactory.getInstance(MainDynamicReleaseLauncherImpl.this.mContext).getTypes(localWhen);
            localRequestInfo.resIds = localResIds;
            localRequestInfo.clientPosition = localClientPosition;
            MainDynamicReleaseLauncherImpl.this.rpcRequest(new RuntimeInfo(LoggerFactory.getLogContext()), MainDynamicReleaseLauncherImpl.this.mRpcFactory, localRequestInfo, paramIDynamicReleaseCallback);
          }
        }
        , "DynamicReleaseRPC");
      }
    }
    , "DynamicRelease_delay", localDelay, TimeUnit.SECONDS);
  }
}
