/*
 * Launcher that issues the dynamic-release RPC and processes its result in this process. start
 * reads its parameters from a Bundle, waits the strategy delay (zero for a Recovery trigger), then
 * builds a RequestInfo, takes the user id from the Bundle when the log context has none, and calls
 * rpcRequest either serially or inline. processRpcResult records the Wi-Fi interval and registers
 * the RequestInfo in requestInfoMap by token while DynamicReleaseCenterOperator processes the
 * result. During that window cancelDownload can find it and cancel its held requests.
 * processRpcLimit forwards the limit over a ProcessServiceConnection.
 */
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
  public ToolsDynamicReleaseLauncherImpl(Context context)
  {
    super(context);
  }

  /**
   * Acts only on Wi-Fi: stores the milliseconds since the last recorded Wi-Fi time as
   * wifi_interval, then records now; for example, last 1,000 and now 61,000 gives 60,000.
   */
  private void recordWiFiIntervalTime()
  {
    String networkType = NetUtil.getNetworkType(mContext);
    if (NetUtil.NetLevel.LEVEL_WIFI.getDesc().equals(networkType))
    {
      SharedPreferences preferences = mContext.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
      long lastWifiTime = preferences.getLong("last_wifi_time", 0L);
      if (0L == lastWifiTime)
      {
        // No previous Wi-Fi time yet: measure from the client upgrade
        long upgradeTime = preferences.getLong("client_upgrade_time", 0L);
        // With client_upgrade_time also unset it defaults to 0, so the interval equals the current
        // epoch time in milliseconds.
        preferences.edit().putLong("wifi_interval", System.currentTimeMillis() - upgradeTime).apply();
      }
      else
      {
        preferences.edit().putLong("wifi_interval", System.currentTimeMillis() - lastWifiTime).apply();
      }
      // commit writes synchronously, while the interval edits above are applied asynchronously.
      preferences.edit().putLong("last_wifi_time", System.currentTimeMillis()).commit();
    }
  }

  @Override
  public boolean cancelDownload(int token)
  {
    // Only tokens whose result is being processed are in the map; true is returned even if nothing
    // was cancelled or cancel threw.
    RequestInfo requestInfo = requestInfoMap.get(token);
    if (requestInfo != null)
    {
      try
      {
        requestInfo.cancelRequest();
      }
      catch (Throwable e)
      {
        TraceLogger.e("DynamicRelease", e);
      }
      return true;
    }
    return false;
  }

  @Override
  public void processRpcLimit(long limit)
    throws RemoteException
  {
    ProcessServiceConnection connection = ProcessServiceConnection.request(mContext);
    try
    {
      connection.getDynamicReleaseProcessor().processRpcLimit(limit);
    }
    finally
    {
      // The connection is released whether or not the remote call throws; a RemoteException still
      // reaches the caller.
      ProcessServiceConnection.release(mContext, connection);
    }
  }

  @Override
  public void processRpcResult(final RequestInfo requestInfo, final UnionResourceResult result, final IDynamicReleaseCallback callback)
  {
    AsyncTaskExecutor.getInstance().executeSerially(new Runnable()
    {
      public void run()
      {
        recordWiFiIntervalTime();
        requestInfo.callback = callback;
        // The entry exists only while processing runs, so a later cancelDownload for this token
        // returns false.
        requestInfoMap.put(requestInfo.token, requestInfo);
        boolean processed = DynamicReleaseCenterOperator.getInstance(mContext).processDynamicReleaseResult(requestInfo, WireLiteWrapper.toDynamicResourceResult(result));
        requestInfoMap.remove(requestInfo.token);
        // A false result from processing is recorded as a negative coverage log.
        if (!processed)
          MonitorCoverage.writeLog(mContext, false);
      }
    }
    , "ProcessDynamicReleaseResult");
  }

  @Override
  public void start(final Bundle params, final int token, final IDynamicReleaseCallback callback)
  {
    final int when = params.getInt("dynamicrelease_when", StartTiming.WHEN_UNKNOW.getValue());
    final List<String> resIds = params.getStringArrayList("dynamicrelease_bundles");
    final String clientPosition = params.getString("dynamicrelease_location", null);
    final String trigger = params.getString("dynamicrelease_trigger", null);
    final String userId = params.getString("user_id", null);
    LoggerFactory.getTraceLogger().warn("DynamicRelease", ">>>>>>>ToolsDynamicReleaseLauncher.start: when= " + when + ", resIds=" + StringUtil.collection2String(resIds) + ", token=" + token + ", callback=" + callback + ", clientPosition=" + clientPosition);
    DynamicReleaseBehaveLogger.when = when;
    // The timing makes the thread name distinct per timing, for example "dynamicrelease_rpc_3" for
    // a timing value of 3.
    final String threadName = "dynamicrelease_rpc_" + when;
    long delay = StrategyFactory.getInstance(mContext).getDelay(when);
    // Recovery requests are sent without delay
    long scheduleDelay;
    if ("Recovery".equalsIgnoreCase(trigger))
      scheduleDelay = 0L;
    else
      scheduleDelay = delay;
    AsyncTaskExecutor.getInstance().schedule(new Runnable()
    {
      public void run()
      {
        Runnable requestTask = new Runnable()
        {
          public void run()
          {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.when = when;
            requestInfo.trigger = trigger;
            requestInfo.types = StrategyFactory.getInstance(mContext).getTypes(when);
            requestInfo.resIds = resIds;
            requestInfo.token = token;
            requestInfo.clientPosition = clientPosition;
            RuntimeInfo runtimeInfo = new RuntimeInfo(LoggerFactory.getLogContext());
            // The Bundle's user_id is used only when the log context supplies an empty one.
            if (TextUtils.isEmpty(runtimeInfo.getUserId()))
              runtimeInfo.setUserId(userId);
            rpcRequest(runtimeInfo, mRpcFactory, requestInfo, callback);
          }
        };
        // serial_request defaults to true; when false the request runs directly on the scheduled
        // thread.
        boolean serial = params.getBoolean("serial_request", true);
        if (serial)
          AsyncTaskExecutor.getInstance().executeSerially(requestTask, "serially_" + threadName);
        else
          requestTask.run();
      }
    }
    , threadName, scheduleDelay, TimeUnit.SECONDS);
  }
}
