// Stand-in for the sync service's LinkSyncManager2: the sync packets the client sends. 1001 starts
// a sync (the server then pushes what the device has not acknowledged) and carries the
// acknowledgements that could not be sent while the link was down; 2002 acknowledges pushed data,
// 2003 a handled command, 2004 is a business's message to the server, 4001 an error report and
// 6001 asks for short-link mode.
package com.alipay.mobile.rome.syncservice.sync2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.support.SyncPacketEncoder;
import com.alipay.mobile.rome.syncservice.sync.CompensationSyncKeyInfo;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LinkSyncManager2 {
    private static final String TAG = "LinkSyncManager2";
    private static final LinkSyncManager2 INSTANCE = new LinkSyncManager2();

    private LinkSyncManager2() {
    }

    public static LinkSyncManager2 getInstance() {
        return INSTANCE;
    }

    /** The 1001 info: app, device, user, and the compensation sync keys as a JSON object. */
    public Map<String, String> collectSync1001Info() {
        LongLinkAppInfo app = LongLinkAppInfo.getInstance();
        CompensationSyncKeyInfo compensation = CompensationSyncKeyInfo.getInstance();
        JSONObject keys = new JSONObject();
        putAll(keys, compensation.getCompensationDeviceBizInfo(app.getMainAppName()));
        putAll(keys, compensation.getCompensationUserBizInfo(app.getUserId(), app.getMainAppName()));
        Map<String, String> info = new HashMap<>();
        info.put("app_name", app.getMainAppName());
        info.put("device_id", app.getDeviceId());
        info.put("user_id", app.getUserId());
        info.put("biz_sync_keys", keys.toJSONString());
        return info;
    }

    /** Sends 1001; once sent, the compensation keys it carried are dropped. */
    public void sendSync1001() {
        LongLinkAppInfo app = LongLinkAppInfo.getInstance();
        if (sendPacket(collectSync1001Info(), 1001)) {
            CompensationSyncKeyInfo.getInstance().removeCompensationDeviceInfo(app.getMainAppName());
            if (!TextUtils.isEmpty(app.getUserId())) {
                CompensationSyncKeyInfo.getInstance().removeCompensationUserInfo(app.getUserId(), app.getMainAppName());
            }
        }
    }

    public void sendSync6001() {
        Map<String, String> body = new HashMap<>();
        body.put("app_name", LongLinkAppInfo.getInstance().getMainAppName());
        sendPacket(body, 6001);
    }

    public void sendSyncHandledAck2003(String biz, int syncType) {
        Map<String, Object> body = new HashMap<>();
        body.put("biz_type", SyncRegisterInitializer.getRegister(LongLinkAppInfo.getInstance().getMainAppName()).getBizType(biz));
        body.put("sync_type", syncType);
        sendPacket(body, 2003);
    }

    public void sendSyncMsg2004(String biz, String msg) {
        Map<String, String> body = new HashMap<>();
        body.put("biz", biz);
        body.put("msg", msg);
        body.put("app_name", LongLinkAppInfo.getInstance().getMainAppName());
        sendPacket(body, 2004);
    }

    public void send4001(String exception, String biz, String syncKey, String code) {
        Map<String, String> body = new HashMap<>();
        body.put("code", code);
        body.put("exception", exception);
        body.put("biz", biz);
        body.put("sync_key", syncKey);
        sendPacket(body, 4001);
    }

    /** Sends a sync packet over the current link; false (and nothing sent) when the link is down. */
    public boolean sendPacket(Object body, int opCode) {
        if (!LongLinkManager2.getInstance().isConnected()) {
            LogUtils.w(TAG, "sendPacket: link down, " + opCode + " not sent");
            return false;
        }
        byte[] data = SyncPacketEncoder.encode(body, opCode);
        if (LinkManager.getImpl().isLinkTypeMaintainInternal()) {
            LinkServiceManagerHelper2.getInstance().sendPacketUplinkSync(data);
        } else {
            LinkServiceManagerHelper.getInstance().sendPacketUplinkSync(data);
        }
        return true;
    }

    private static void putAll(JSONObject keys, org.json.JSONObject stored) {
        if (stored == null) {
            return;
        }
        for (Iterator<String> it = stored.keys(); it.hasNext(); ) {
            String biz = it.next();
            keys.put(biz, Math.max(keys.getLongValue(biz), stored.optLong(biz)));
        }
    }
}
