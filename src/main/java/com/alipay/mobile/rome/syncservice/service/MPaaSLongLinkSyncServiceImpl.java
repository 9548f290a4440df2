/*
 * A lazily created singleton that implements the long-link sync service by forwarding each call to
 * the sync SDK's managers. initialize runs startServices once to bring up the subsystems, and
 * release tears them down; the started flag, checked again under a lock, guards both. Incoming
 * messages and commands are dropped unless userId, biz and id are all non-empty, and are then
 * dispatched. A dispatch failure sends a 4001 report and a diagnostic monitor entry. Outgoing data
 * goes out as a 2004 message, through the uplink handler, or as an encoded 4011 business report
 * routed by link type, while per-biz sync keys are only ever raised.
 */
package com.alipay.mobile.rome.syncservice.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.netsdkextdependapi.thread.NwThreadUtil;
import com.alipay.mobile.rome.longlinkservice.ILongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.ISyncStateCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpResp;
import com.alipay.mobile.rome.longlinkservice.IWalletSyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.BaseSyncMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncInitInfo;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncReportBizRequest;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.UpdateBizSyncKeyVo;
import com.alipay.mobile.rome.syncadapter.api.AmnetAdapterService;
import com.alipay.mobile.rome.syncadapter.api.IPCAdapterService;
import com.alipay.mobile.rome.syncsdk.SyncConfigStrategy;
import com.alipay.mobile.rome.syncsdk.SyncSDKLifecycle;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.connection.LinkType;
import com.alipay.mobile.rome.syncsdk.diagnose.SyncFastDiagnose;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.util.SyncExecuteTask;
import com.alipay.mobile.rome.syncservice.SyncServiceInitializer;
import com.alipay.mobile.rome.syncservice.bizreport.BizListenerManager;
import com.alipay.mobile.rome.syncservice.state.SyncStateCallbackManager;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.support.SyncPacketEncoder;
import com.alipay.mobile.rome.syncservice.event.IdleTask;
import com.alipay.mobile.rome.syncservice.event.LongLinkEventHandle;
import com.alipay.mobile.rome.syncservice.event.PushNotifySyncEvent;
import com.alipay.mobile.rome.syncservice.mpaas.MpaasApiUtils;
import com.alipay.mobile.rome.syncservice.sync.BizSyncKeyManager;
import com.alipay.mobile.rome.syncservice.sync.task.init.SyncTaskInitializer;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncCommandDispatcher;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterManagerFactory;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkCallbackType;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkHandler;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode4011;

public class MPaaSLongLinkSyncServiceImpl implements ILongLinkSyncService {
	/**
	 * Opcode given to messages built from bare userId/biz/id fields in handleMsgFields.
	 */
	public static final int DEFAULT_OPCODE = 0;
	private static MPaaSLongLinkSyncServiceImpl instance;
	/**
	 * Set by initialize and cleared by release, so a release followed by a new initialize starts
	 * the services again.
	 */
	private boolean started = false;

	/**
	 * Double-checked creation: the unlocked read returns quickly once the instance exists, and the
	 * check inside the lock keeps two racing callers from each building one.
	 */
	public static final ILongLinkSyncService getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (MPaaSLongLinkSyncServiceImpl.class) {
			if (instance == null) {
				instance = new MPaaSLongLinkSyncServiceImpl();
			}
		}
		return instance;
	}

	@Override
	public void appToBackground() {
		LongLinkEventHandle.getInstance().frameworkActivityUserleavehint();
	}

	@Override
	public void appToForeground() {
		LongLinkEventHandle.getInstance().appBackToForeground();
	}

	@Override
	public void cancelSendSyncMsg(String userId, String biz) {
		LogUtils.i("LongLinkSyncServiceImpl", "cancelSyncUpMsg  biz:" + biz);
		// Delegates to the three-argument overload under the main app name, which is where the
		// queued uplink message is removed.
		cancelSendSyncMsg(userId, biz, LongLinkAppInfo.getInstance().getMainAppName());
	}

	@Override
	public String getBizSyncKey(String userId, String biz, String appName) {
		// An empty userId or biz yields an empty string instead of a key, so callers cannot treat
		// the result as a number without checking.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(biz)) {
			LogUtils.e("LongLinkSyncServiceImpl", "getBizSyncKey: [ userId or biz =null ]");
			return "";
		}

		long sKey = BizSyncKeyManager.getInstance().getSyncKey(biz, userId, appName);
		LogUtils.i("LongLinkSyncServiceImpl", "getBizSyncKey[ userId=" + userId + " ] [ biz=" + biz + " ] [ sKey=" + sKey + " ]");

		// Keys are stored as long values and handed back as decimal strings, e.g. 42 becomes "42".
		return String.valueOf(sKey);
	}

	/**
	 * 获取当前链路连接状态
	 */
	@Override
	public boolean getLinkState() {
		LinkState linkState = LinkManager.getImpl().getLinkState();
		LogUtils.i("LongLinkSyncServiceImpl", "getLinkState = " + linkState.toString());
		// Only CONNECTED maps to true; every other LinkState reports false.
		return linkState == LinkState.CONNECTED;
	}

	/**
	 * 初始化
	 */
	@Override
	public void initialize(Bundle bundle) {
		if (started) {
			return;
		}
		// Rechecks inside the lock so startServices runs a single time even when two threads pass
		// the unlocked check together. The flag is set before starting, so a startup failure is
		// not retried by a later call.
		synchronized (this) {
			if (!started) {
				started = true;
				startServices();
			}
		}
	}

	/**
	 * 返回当前长连接状态
	 */
	@Override
	public boolean isConnected() {
		// Same answer as getLinkState, including its log line.
		return getLinkState();
	}

	@Override
	public ISyncStateCallback.SyncState querySyncState() {
		return SyncStateCallbackManager.getSyncState();
	}

	@Override
	public void refreshBiz(String biz) {
		// Only logs; no refresh is triggered.
		LogUtils.i("LongLinkSyncServiceImpl", "refreshBiz[ biz=" + biz + " ]");
	}

	@Override
	public void registerBizCallback(String biz,
									IWalletSyncCallback iWalletSyncCallback) {
		if (TextUtils.isEmpty(biz) || iWalletSyncCallback == null) {
			LogUtils.e("LongLinkSyncServiceImpl", "registerBizCallback: [ biz=null or callback=null ]");
			return;
		}
		LogUtils.e("LongLinkSyncServiceImpl", "[registerBizCallback]  biz=" + biz + " , callback=" + iWalletSyncCallback.getClass().getName());
		// The callback is bound to the main app name's register manager; use the three-argument
		// overload to bind it to another app.
		registerBizCallback(biz, LongLinkAppInfo.getInstance().getMainAppName(), iWalletSyncCallback);
	}

	@Override
	public void registerSendCallback(String bizType, ISyncUpCallback callback) {
		registerSendCallback(bizType, LongLinkAppInfo.getInstance()
                .getMainAppName(), callback);
	}
	
	@Override
	public void registerSyncStateCallback(ISyncStateCallback syncStateCallback) {
		LogUtils.i("LongLinkSyncServiceImpl", "registerSyncStateCallback");
		SyncStateCallbackManager.register(syncStateCallback);
	}

	/**
	 * 释放资源
	 */
	@Override
	public void release(Bundle bundle) {
		if (!started) {
			return;
		}
		// Mirrors initialize. The lifecycle is finished before the event handle, and only the
		// first of several concurrent calls does the teardown.
		synchronized (this) {
			if (started) {
				started = false;
				LogUtils.i("LongLinkSyncServiceImpl", "onDestroy");
				// 结束
				SyncSDKLifecycle.getInstance().onFinish();
				LongLinkEventHandle.getInstance().finish();
			}
		}
	}

	@Override
	public void reportBizRequest(SyncReportBizRequest syncReportBizRequest) {
		if (syncReportBizRequest == null) {
			LogUtils.w("LongLinkSyncServiceImpl", "reportBizRequest. reportBizRequest param is null.");
			return;
		}

		// Validation and sending run on the SyncExecuteTask executor, so the caller returns at
		// once and never sees a rejection.
		SyncExecuteTask.submit(new Runnable() {
			@Override
			public void run() {
				if (syncReportBizRequest == null) {
					LogUtils.w("LongLinkSyncServiceImpl", "reportBizRequest. reportBizRequest param is null.");
					return;
				}

				// With the statistics switch off, requests are dropped without a log entry.
				if (!SyncConfigStrategy.isBizStatisticsSwitch()) {
					return;
				}

				// biz, key and timestamp are required; version may be absent and is only logged
				// here.
				if (TextUtils.isEmpty(syncReportBizRequest.biz) || TextUtils.isEmpty(syncReportBizRequest.key) || syncReportBizRequest.timestamp == null) {
					LogUtils.w("LongLinkSyncServiceImpl", "reportBizRequest parameters unmatch: biz=" + syncReportBizRequest.biz + " key=" + syncReportBizRequest.key + " version=" + syncReportBizRequest.version + " timestamp=" + syncReportBizRequest.timestamp);
					return;
				}

				// The key is recorded with the listener manager before the report is sent.
				BizListenerManager.getInstance().recordBizKey(syncReportBizRequest.key);

				// 发送业务统计上报
				sendBizReport(syncReportBizRequest);
			}
		});
    }

	@Override
	public void reportCmdReceived(SyncCommand cmd) {
		LogUtils.i("LongLinkSyncServiceImpl", "reportCmdReceived:  [ userId=" + cmd.userId +
                " ] [ biz=" + cmd.biz + " ] [ id="
                + cmd.id + " ]");
		// All three fields must be non-empty; otherwise a "fail" monitor entry is logged and
		// nothing is dispatched.
		if (TextUtils.isEmpty(cmd.userId) || TextUtils.isEmpty(cmd.biz)
                || TextUtils.isEmpty(cmd.id)) {
			LogUtils.e("LongLinkSyncServiceImpl", "reportCmdReceived: [ userId or biz or id=null ]");
			SyncFastDiagnose.doMonitor("disp", SyncFastDiagnose.buildTraceId(cmd.id, cmd.biz), "fail", "userId", cmd.userId);
			return;
		}
		try {
			SyncCommandDispatcher.dispatchCommand((BaseSyncMessage) cmd);
		} catch (Exception e) {
			LogUtils.e("LongLinkSyncServiceImpl", "bizReportCmdReceived: [ Exception=" + e + " ]");
			// The same 3106 report code is used for message and handled-ack failures; the trailing
			// "." differs from the ".." used in reportCommandHandled.
			LinkSyncManager2.getInstance().send4001(e + ".", null, null, "3106");
			// The id is comma-separated. The trace uses the third field when there are at least
			// three fields, otherwise the first: "a,b,c" traces "c", and "a,b" traces "a".
			String[] data = cmd.id.split(",");
			SyncFastDiagnose.doMonitor("disp", SyncFastDiagnose.buildTraceId((data.length > 2) ? data[2] : data[0], cmd.biz), "fail", String.valueOf(e), e.getMessage());
		}
	}

    @Override
    public void reportCommandHandled(SyncCommand cmd) {
        LogUtils.i("LongLinkSyncServiceImpl", "reportCommandHandled[ userId=" + cmd.userId + " ] [ biz=" + cmd.biz + " ] [ id=" + cmd.id + " ]");

        if (TextUtils.isEmpty(cmd.userId) || TextUtils.isEmpty(cmd.biz) || TextUtils.isEmpty(cmd.id)) {
			LogUtils.e("LongLinkSyncServiceImpl", "reportCommandHandled: [ userId or biz or id=null ]");
			SyncFastDiagnose.doMonitor("disp", SyncFastDiagnose.buildTraceId(cmd.id, cmd.biz), "handleFailed", "userId", cmd.userId);
			return;
		}
		try {
			// The id must hold at least three comma-separated fields: index 1 is the numeric sync
			// type and index 2 the biz sync key. With "x,3,42" the type is 3 and the key is "42".
			// A shorter id throws an index exception, which the catch below reports.
			String[] data = cmd.id.split(",");
            String syncType = data[1];
            String bizSyncKey = data[2];
			// Records trace data under opcode 2003 before the ack of that opcode is sent.
			SyncFastDiagnose.addTraceIdAndType(Integer.toString(2003), "cmd");
			SyncFastDiagnose.addParam3(Integer.toString(2003), SyncFastDiagnose.buildTraceId(bizSyncKey, cmd.biz));
			// The key is advanced before acknowledging. updateBizSyncKey ignores values that are
			// not larger than the stored key.
			updateBizSyncKey(new UpdateBizSyncKeyVo(cmd.userId, cmd.biz, bizSyncKey));
			// A sync type that is not numeric throws NumberFormatException, which is handled by
			// the same catch block.
			LinkSyncManager2.getInstance().sendSyncHandledAck2003(cmd.biz,
                    Integer.valueOf(syncType));
        } catch (Exception e) {
			LogUtils.e("LongLinkSyncServiceImpl", "reportCommandHandled: [ Exception=" + e + " ]");
			LinkSyncManager2.getInstance().send4001(e + "..", null, null, "3106");
			SyncFastDiagnose.doMonitorByThreadId(null, String.valueOf(e), e.getMessage());
        }
    }

	@Override
	public void reportMsgReceived(String userId, String biz, String id) {
		// Wraps the fields in a SyncMessage carrying DEFAULT_OPCODE and goes through the same path
		// as the SyncMessage overload.
		handleMsgFields(userId, biz, id);
	}

	/**
	 * 通过链接报文上行，该方法用于同步实时信息
	 * @param msg 报文上限不超过8KB
	 */
	@Override
	public boolean sendSyncMsg(String biz, String msg) {
		LogUtils.i("LongLinkSyncServiceImpl", "sendSyncMsg[ biz=" + biz + " ][ msg=" + msg + " ]");
		if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(msg)) {
			LogUtils.e("LongLinkSyncServiceImpl", "sendSyncMsg: [ biz or msg=null ]");
			return false;
		}
		// The limit counts String characters, not encoded bytes: 8192 characters pass and 8193 are
		// rejected.
		if (msg.length() > 1024 * 8) {
			LogUtils.e("LongLinkSyncServiceImpl", "sendSyncMsg: msg length exceeded [ length=" + msg.length() + " ]");
			return false;
		}
		// True means the message was handed to sendSyncMsg2004, not that it was delivered.
		LinkSyncManager2.getInstance().sendSyncMsg2004(biz, msg);
		return true;
	}

	@Override
	public String sendSyncMsgNeedCallback(SyncUpMessage syncUpMessage) {
		LogUtils.i("LongLinkSyncServiceImpl", "sendSyncMsgNeedCallback");
		// TYPE_NORMAL asks the uplink handler for a callback, unlike TYPE_NONE in
		// sendSyncMsg(SyncUpMessage).
		SyncUplinkCallbackType syncUplinkCallbackType = SyncUplinkCallbackType.TYPE_NORMAL;
		return SyncUplinkHandler.getInstance().sendSyncUplinkMsg(
				syncUpMessage, syncUplinkCallbackType);
	}

    @Override
    public <K> String sendSyncMsgWithResponse(SyncUpMessage syncUpMessage, ISyncUpResp<K> callback) {
        LogUtils.i("LongLinkSyncServiceImpl", "sendSyncMsgWithResponse");
        // A null message yields a null id and is never handed to the uplink handler.
        if (syncUpMessage == null) {
            return null;
        }
        return SyncUplinkHandler.getInstance().sendSyncUplinkMsgWithResponse(syncUpMessage, callback);
    }

	@Override
	public String sendSyncMsg(SyncUpMessage syncUpMessage) {
		LogUtils.i("LongLinkSyncServiceImpl", "sendSyncUpMsg");
		if (syncUpMessage == null) {
			return null;
		}
		SyncUplinkCallbackType syncUplinkCallbackType = SyncUplinkCallbackType.TYPE_NONE;
		return SyncUplinkHandler.getInstance().sendSyncUplinkMsg(
				syncUpMessage, syncUplinkCallbackType);
	}

	/**
	 * 初始化连接参数
	 */
	@Override
	public void setInitInfo(SyncInitInfo syncInitInfo) {
	        // The port arrives as a string. A value that is not numeric throws
	        // NumberFormatException to the caller before any setting is applied.
	        LinkServiceManagerHelper.getInstance().setHostAddr(syncInitInfo.host,
				Integer.parseInt(syncInitInfo.port), syncInitInfo.isUseSSL);
	        LinkServiceManagerHelper.getInstance().setVerifyInfo(syncInitInfo.verifyInfo);
	        LinkServiceManagerHelper.getInstance().setAppName(syncInitInfo.appName);
	        LinkServiceManagerHelper.getInstance().setProductVersion(syncInitInfo.productVersion);
                LinkServiceManagerHelper.getInstance().setProductId(syncInitInfo.productId);
	        LinkServiceManagerHelper.getInstance().setExtParaMap(syncInitInfo.extParaMap);
	        LinkServiceManagerHelper.getInstance().setDeviceId(syncInitInfo.deviceId);
	        // Connecting is enabled only after host, verification, app, product, extra parameters
	        // and device id have all been set.
	        LinkServiceManagerHelper.getInstance().setConnActionActive();
    }

    @Override
	public void unregisterBizCallback(String biz) {
		LogUtils.i("LongLinkSyncServiceImpl", "unregisterBizCallback[ biz=" + biz + " ]");
		if (TextUtils.isEmpty(biz)) {
			LogUtils.e("LongLinkSyncServiceImpl", "unregisterBizCallback: [ biz=null ]");
			return;
		}
		unregisterBizCallback(biz, LongLinkAppInfo.getInstance()
                .getMainAppName());
	}

	@Override
	public void unregisterSyncStateCallback(ISyncStateCallback syncStateCallback) {
		SyncStateCallbackManager.unregister(syncStateCallback);
	}

	@Override
	public void updateBizSyncKey(UpdateBizSyncKeyVo updateBizSyncKeyVO) {
		if (updateBizSyncKeyVO == null) {
			LogUtils.w("LongLinkSyncServiceImpl", "[updateBizSyncKey] updateBizSyncKeyVO is null.");
			return;
		}
		LogUtils.i("LongLinkSyncServiceImpl", "[updateBizSyncKey] " + updateBizSyncKeyVO.toString());

		// The userId, biz and sKey fields are required; a missing appName is tolerated and filled
		// in just below.
		if (TextUtils.isEmpty(updateBizSyncKeyVO.userId) || TextUtils.isEmpty(updateBizSyncKeyVO.biz) || TextUtils.isEmpty(updateBizSyncKeyVO.sKey)) {
			LogUtils.e("LongLinkSyncServiceImpl", "updateBizSyncKey: [ userId or biz or sKey=null ]");
			return;
		}
		// The default is written back into the caller's object, which the caller will then see.
		if (TextUtils.isEmpty(updateBizSyncKeyVO.appName)) {
			updateBizSyncKeyVO.appName = LongLinkAppInfo.getInstance().getMainAppName();
		}
		long curBizSyncKey;
		try {
			// A key that is not numeric is logged and ignored, leaving the stored key unchanged.
			curBizSyncKey = Long.parseLong(updateBizSyncKeyVO.sKey);
		} catch (NumberFormatException e) {
			LogUtils.e("LongLinkSyncServiceImpl", "updateBizSyncKey: [ NumberFormatException=" + e + " ]");
			return;
		}
		long localBizSyncKey = BizSyncKeyManager.getInstance().getSyncKey(updateBizSyncKeyVO.biz, updateBizSyncKeyVO.userId, updateBizSyncKeyVO.appName);
		// Keys only move forward. With 10 stored, an incoming 12 is saved; an incoming 8 or 10
		// leaves 10 in place.
		if (curBizSyncKey > localBizSyncKey) {
			BizSyncKeyManager.getInstance().setSyncKey(updateBizSyncKeyVO.biz, curBizSyncKey, updateBizSyncKeyVO.userId, updateBizSyncKeyVO.appName);
		}
	}

	@Override
	public void updateUserInfo(String userId, String clientReqId) {
		LongLinkEventHandle.getInstance().setUserInfo(userId, clientReqId);
	}

	/**
	 * Empty; registration happens through registerBizCallback instead.
	 */
	@Override
	public void registerBiz(String biz) {
	}

	@Override
	public void registerBizCallback(String biz, String appName, final IWalletSyncCallback callback) {
		if (TextUtils.isEmpty(biz) || callback == null) {
			LogUtils.e("LongLinkSyncServiceImpl", "registerBizCallback: [ biz=null or callback=null ]");
			return;
		}
		LogUtils.i("LongLinkSyncServiceImpl", "[registerBizCallback] biz = " + biz + ", appName = " + appName);

		// Each app name has its own register manager, so a callback registered for one app is not
		// seen by another.
		SyncRegisterManagerFactory.getSyncRegisterManager(appName).registerBizCallback(biz, callback);
	}

	@Override
	public void registerSendCallback(String bizType, String appName, ISyncUpCallback callback) {
		SyncRegisterManagerFactory.getSyncRegisterManager(appName).registerSendCallback(bizType, callback);
	}

	@Override
	public void reportMsgReceived(SyncMessage sync) {
		handleMsgReceived(sync);
	}

	@Override
	public void cancelSendSyncMsg(String userId, String biz, String appName) {
		// The biz value is logged twice, also under the msgId label.
		LogUtils.i("LongLinkSyncServiceImpl", "cancelSyncUpMsg  biz:" + biz
                + ", msgId: " + biz + ", appName: " + appName);
		SyncUplinkHandler.getInstance().removeSyncUplinkMsg(userId, biz, appName);
	}

	@Override
	public void reportBizRequest(String biz, String key, String version, Long timestamp) {
		reportBizRequest(new SyncReportBizRequest(biz, key, version, timestamp));
	}

	/**
	 * Empty; removal happens through unregisterBizCallback instead.
	 */
	@Override
	public void unregisterBiz(String biz) {
	}

	@Override
	public void unregisterBizCallback(String biz, String appName) {
		LogUtils.i("LongLinkSyncServiceImpl", "unregisterBizCallback[ biz=" + biz + " ] [appName = " + appName + "] ");
		if (TextUtils.isEmpty(biz)) {
			LogUtils.e("LongLinkSyncServiceImpl", "unregisterBizCallback: [ biz=null ]");
			return;
		}
		// Removes the callback only from this app's register manager.
		SyncRegisterManagerFactory.getSyncRegisterManager(appName).unregisterBizCallback(biz);
	}

	/**
	 * Shared by both reportMsgReceived overloads; a null message is logged and ignored.
	 */
	private static void handleMsgReceived(SyncMessage sync) {
		if(sync == null){
			LogUtils.i("LongLinkSyncServiceImpl", "[handleMsgReceived] msy maybe null, so return.");
			return;
		}
		LogUtils.i("LongLinkSyncServiceImpl", "[handleMsgReceived]  [ userId=" + sync.userId +
				" ] [ biz=" + sync.biz + " ] [ id=" + sync.id + " ] [sOpcode=" + sync.sOpcode + "]");
		// Uses the same required fields as reportCmdReceived, and a missing field produces the
		// same "fail" monitor entry.
		if (TextUtils.isEmpty(sync.userId) || TextUtils.isEmpty(sync.biz)
				|| TextUtils.isEmpty(sync.id)) {
			LogUtils.e("LongLinkSyncServiceImpl", "reportMsgReceived: [ userId or biz or id=null ]");
			SyncFastDiagnose.doMonitor("disp", SyncFastDiagnose.buildTraceId(sync.id, sync.biz), "fail", "userId", sync.userId);
			return;
		}
		try {
			SyncCommandDispatcher.dispatchMessage(sync);
		} catch (Exception e) {
			LogUtils.e("LongLinkSyncServiceImpl", "[handleMsgReceived] [ Exception=" + e + " ]");
			LinkSyncManager2.getInstance().send4001(String.valueOf(e), null, null, "3106");
			// For message ids the trace takes index 1 when there are at least two fields,
			// otherwise index 0: "a,b" traces "b". This differs from the index 2 used for
			// commands.
			String[] syncData = sync.id.split(",");
			SyncFastDiagnose.doMonitor("disp", SyncFastDiagnose.buildTraceId((syncData.length > 1) ? syncData[1] : syncData[0], sync.biz), "fail", String.valueOf(e), e.getMessage());
		}
	}

	private static void handleMsgFields(String userId, String biz, String id) {
		SyncMessage sync = new SyncMessage();
		sync.userId = userId;
		sync.biz = biz;
		sync.id = id;
		sync.sOpcode = DEFAULT_OPCODE;
		handleMsgReceived(sync);
	}

	/**
	 * Starts the subsystems in a fixed order: the Amnet adapter, tasks, the SDK lifecycle, the
	 * event handle, registration for the app name, the service initializer (init before start),
	 * the mPaaS API, the idle task, the push listener and the biz listener. A Throwable from any
	 * step skips the rest and is reported with code 3104.
	 */
	private void startServices() {
		try {
			LogUtils.i("LongLinkSyncServiceImpl", "onCreate");
			// 初始化AmnetAdapterService
			AmnetAdapterService.getInstance();

			// 初始化Task
			SyncTaskInitializer.init();

			// 启动
			SyncSDKLifecycle.getInstance().onInitialize();
			
			LongLinkEventHandle.getInstance().init();

			SyncRegisterInitializer.init(LongLinkAppInfo.getInstance().getAppName());

            SyncServiceInitializer.init();

            SyncServiceInitializer.start();

            MpaasApiUtils.init();

			NwThreadUtil.addIdleTask(new IdleTask(), "sync_idle_task", 0);
			// A push-listener registration failure is caught on its own, so the biz listener is
			// still initialized.
			try {
				IPCAdapterService.getInstance().registerPushToSyncListener(new PushNotifySyncEvent());
			} catch (Throwable e) {
				LogUtils.w("LongLinkSyncServiceImpl", "[onCreate] registerPushToSyncListener error: " + e.toString());
			}

			// The listener manager receives this service instance.
			BizListenerManager.getInstance().init(this);
		} catch (Throwable e) {
			LogUtils.e("LongLinkSyncServiceImpl", "onCreate e=" + e.toString(), e);
			LinkSyncManager2.getInstance().send4001(String.valueOf(e), null, null, "3104");
		}
	}

	/**
	 * Copies the request into an opcode 4011 payload. A missing appName falls back to the main app
	 * name on the payload only, leaving the request unchanged.
	 */
	private static void sendBizReport(SyncReportBizRequest syncReportBizRequest) {
		ProtoSyncOpCode4011 dto = new ProtoSyncOpCode4011();
		dto.biz_type = syncReportBizRequest.biz;
		dto.client_local_time = syncReportBizRequest.timestamp;
		dto.key = syncReportBizRequest.key;
		dto.version = syncReportBizRequest.version;
		dto.app_name = syncReportBizRequest.appName;
		if (TextUtils.isEmpty(dto.app_name)) {
			dto.app_name = LongLinkAppInfo.getInstance().getMainAppName();
		}

		// The payload is encoded once, and the same bytes go to whichever helper the link type
		// selects.
		byte[] data = SyncPacketEncoder.encode(dto, 4011);
		LogUtils.d("LongLinkSyncServiceImpl", "reportBizRequest data: " + dto.toString());
		// 根据当前的链接模式进行发送
		if (LinkManager.getImpl().getLinkType() == LinkType.MMTP) {
			LinkServiceManagerHelper2.getInstance().sendPacketUplinkSync(data);
		} else {
			LinkServiceManagerHelper.getInstance().sendPacketUplinkSync(data);
		}
	}
}
