package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.ProcessServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist.MonitorCoverage;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.android.phone.mobilecommon.dynamicrelease.utils.NetUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.WireLiteWrapper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(ExportJarName="unknown", BundleName="android-phone-mobilecommon-dynamicrelease", Level="framework", Product="Native框架")
public class ToolsDynamicReleaseLauncherImpl extends DynamicReleaseLauncher
{
  public ToolsDynamicReleaseLauncherImpl(Context paramContext)
  {
    super(paramContext);
  }

  /**
   * Only on Wi-Fi: stores the milliseconds since the previous Wi-Fi record, then records now. For
   * example, a last record of 1000 and a current time of 61000 stores 60000.
   */
  private void recordWiFiIntervalTime()
  {
    String localNetworkType = NetUtil.getNetworkType(this.mContext);
    if (NetUtil.NetLevel.LEVEL_WIFI.getDesc().equals(localNetworkType))
    {
      SharedPreferences localSharedPreferences = this.mContext.getSharedPreferences("DynamicReleaseTools", 0);
      long localLastWifiTime = localSharedPreferences.getLong("last_wifi_time", 0L);
      if (0L == localLastWifiTime)
      {
        // No previous Wi-Fi time yet: measure from the client upgrade
        long localUpgradeTime = localSharedPreferences.getLong("client_upgrade_time", 0L);
        localSharedPreferences.edit().putLong("wifi_interval", System.currentTimeMillis() - localUpgradeTime).apply();
      }
      else
      {
        localSharedPreferences.edit().putLong("wifi_interval", System.currentTimeMillis() - localLastWifiTime).apply();
      }
      // This uses commit rather than apply, so the timestamp is written before the method returns.
      localSharedPreferences.edit().putLong("last_wifi_time", System.currentTimeMillis()).commit();
    }
  }

  @Override
  public boolean cancelDownload(int paramToken)
  {
    // A token is present only while processRpcResult is processing it. True is returned even if
    // cancelling throws.
    RequestInfo localRequestInfo = (RequestInfo)this.requestInfoMap.get(paramToken);
    if (localRequestInfo != null)
    {
      try
      {
        localRequestInfo.cancelRequest();
      }
      catch (Throwable localThrowable)
      {
        TraceLogger.e("DynamicRelease", localThrowable);
      }
      return true;
    }
    return false;
  }

  @Override
  public void processRpcLimit(long paramLimit)
    throws RemoteException
  {
    // The process connection is acquired for this single call and then released.
    ProcessServiceConnection localProcessServiceConnection = ProcessServiceConnection.request(this.mContext);
    try
    {
      localProcessServiceConnection.getDynamicReleaseProcessor().processRpcLimit(paramLimit);
    }
    finally
    {
      ProcessServiceConnection.release(this.mContext, localProcessServiceConnection);
    }
  }

  @Override
  public void processRpcResult(final RequestInfo paramRequestInfo, final UnionResourceResult paramUnionResourceResult, final IDynamicReleaseCallback paramIDynamicReleaseCallback)
  {
    // Runs on the serial executor. The request is registered under its token only while it is
    // being processed, which is the window cancelDownload can reach.
    AsyncTaskExecutor.getInstance().executeSerially(new Runnable()
    {
      public void run()
      {
        ToolsDynamicReleaseLauncherImpl.this.recordWiFiIntervalTime();
        // The callback is attached before the request is registered, so it can be looked up
        // through the map.
        paramRequestInfo.callback = paramIDynamicReleaseCallback;
        ToolsDynamicReleaseLauncherImpl.this.requestInfoMap.put(paramRequestInfo.token, paramRequestInfo);
        boolean localProcessed = DynamicReleaseCenterOperator.getInstance(ToolsDynamicReleaseLauncherImpl.this.mContext).processDynamicReleaseResult(paramRequestInfo, WireLiteWrapper.toDynamicResourceResult(paramUnionResourceResult));
        ToolsDynamicReleaseLauncherImpl.this.requestInfoMap.remove(Integer.valueOf(paramRequestInfo.token));
        // A result that was not processed is recorded as a coverage miss.
        if (!localProcessed)
          MonitorCoverage.writeLog(ToolsDynamicReleaseLauncherImpl.this.mContext, false);
      }
    }
    , "ProcessDynamicReleaseResult");
  }

  @Override
  public void start(final Bundle paramBundle, final int paramToken, final IDynamicReleaseCallback paramIDynamicReleaseCallback)
  {
    final int localWhen = paramBundle.getInt("dynamicrelease_when", StartTiming.WHEN_UNKNOW.getValue());
    final List localResIds = paramBundle.getStringArrayList("dynamicrelease_bundles");
    final String localClientPosition = paramBundle.getString("dynamicrelease_location", null);
    final String localTrigger = paramBundle.getString("dynamicrelease_trigger", null);
    // This user id is used only when the log context has none.
    final String localUserId = paramBundle.getString("user_id", null);
    LoggerFactory.getTraceLogger().warn("DynamicRelease", ">>>>>>>ToolsDynamicReleaseLauncher.start: when= " + localWhen + ", resIds=" + StringUtil.collection2String(localResIds) + ", token=" + paramToken + ", callback=" + paramIDynamicReleaseCallback + ", clientPosition=" + localClientPosition);
    DynamicReleaseBehaveLogger.when = localWhen;
    // The name carries the timing; for example, when=3 gives "dynamicrelease_rpc_3".
    final String localThreadName = "dynamicrelease_rpc_" + localWhen;
    long localDelay = StrategyFactory.getInstance(this.mContext).getDelay(localWhen);
    // Recovery requests are sent without delay
    long localScheduleDelay;
    // The trigger is compared ignoring case, and a null trigger keeps the strategy delay.
    if ("Recovery".equalsIgnoreCase(localTrigger))
      localScheduleDelay = 0L;
    else
      localScheduleDelay = localDelay;
    AsyncTaskExecutor.getInstance().schedule(new Runnable()
    {
      public void run()
      {
        Runnable localRequestTask = new Runnable()
        {
          public void run()
          {
            RequestInfo localRequestInfo = new RequestInfo();
            localRequestInfo.when = localWhen;
            localRequestInfo.trigger = localTrigger;
            localRequestInfo.types = StrategyFactory.getInstance(ToolsDynamicReleaseLauncherImpl.this.mContext).getTypes(localWhen);
            localRequestInfo.resIds = localResIds;
            localRequestInfo.token = paramToken;
            localRequestInfo.clientPosition = localClientPosition;
            RuntimeInfo localRuntimeInfo = new RuntimeInfo(LoggerFactory.getLogContext());
            if (TextUtils.isEmpty(localRuntimeInfo.getUserId()))
              localRuntimeInfo.setUserId(localUserId);
            ToolsDynamicReleaseLauncherImpl.this.rpcRequest(localRuntimeInfo, ToolsDynamicReleaseLauncherImpl.this.mRpcFactory, localRequestInfo, paramIDynamicReleaseCallback);
          }
        };
        // serial_request defaults to true. When false, the RPC runs directly on the thread that
        // fired the schedule.
        boolean localSerial = paramBundle.getBoolean("serial_request", true);
        if (localSerial)
          AsyncTaskExecutor.getInstance().executeSerially(localRequestTask, "serially_" + localThreadName);
        else
          localRequestTask.run();
      }
    }
    , String.valueOf(localThreadName), localScheduleDelay, TimeUnit.SECONDS);
  }
}
