// Stand-in for the sync service's SyncPacketProcessor: the sync packets that the server sends over
// the link. A 2001 push registers its businesses and hands each new message to the callback its
// business registered, as a SyncMessage with id "<msg id>,<sync key>"; the business reports it
// back when handled, which acknowledges it. A message whose id was seen before is acknowledged
// without being handed on; the messages of a business with no callback are left to a later sync.
// A 3002 is the server's acknowledgement of upstream messages.
package com.alipay.mobile.rome.syncservice.sync2.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.model.ResultCodeEnum;
import com.alipay.mobile.rome.syncservice.service.MPaaSLongLinkSyncServiceImpl;
import com.alipay.mobile.rome.syncservice.support.SyncPacketEncoder;
import com.alipay.mobile.rome.syncservice.sync.register.SyncBizRegister;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterManagerFactory;
import com.alipay.mobile.rome.syncservice.sync.storage.database.SyncMsgDatabase;
import com.alipay.mobile.rome.syncservice.up.SyncUplinkHandler;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncData;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoOplog;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2001;

import java.util.Arrays;

public class SyncPacketProcessor {
    private static final String TAG = "SyncPacketProcessor";
    private static final SyncPacketProcessor INSTANCE = new SyncPacketProcessor();

    private SyncPacketProcessor() {
    }

    public static SyncPacketProcessor getInstance() {
        return INSTANCE;
    }

    public void processPacket(byte[] packet, DownstreamDataRequest.DataSource source, Object request, String tunnel) {
        int opCode = SyncPacketEncoder.parseOpCode(packet);
        LogUtils.i(TAG, "processPacket [ opCode=" + opCode + " ][ source=" + source + " ][ tunnel=" + tunnel + " ]");
        if (opCode < 0) {
            return;
        }
        byte[] body = Arrays.copyOfRange(packet, 3, packet.length);
        switch (opCode) {
            case 2001:
                process2001(SyncPacketEncoder.decode(body, ProtoSyncOpCode2001.class));
                break;
            case 3002:
                JSONObject ack = SyncPacketEncoder.decode(body, JSONObject.class);
                SyncUplinkHandler.getInstance().onAckPacket(ack.getIntValue("code"),
                        ack.getJSONArray("msg_ids").toJavaList(String.class));
                break;
            default:
                LogUtils.w(TAG, "processPacket: unknown opCode " + opCode);
        }
    }

    private static void process2001(ProtoSyncOpCode2001 sync) {
        if (TextUtils.isEmpty(sync.principal_id) || sync.biz_sync_data == null) {
            LogUtils.e(TAG, "process2001: [ no principal or no data ]");
            return;
        }
        String appName = TextUtils.isEmpty(sync.app_name) ? LongLinkAppInfo.getInstance().getMainAppName() : sync.app_name;
        SyncBizRegister register = SyncRegisterInitializer.getRegister(appName);
        for (ProtoBizSyncData data : sync.biz_sync_data) {
            register.registerBiz(data.biz_type, data.biz_name, data.multi_device, sync.principal_id_type, data.persistent_biz);
            String biz = register.getBizName(data.biz_type);
            ISyncCallback callback = SyncRegisterManagerFactory.getSyncRegisterManager(appName).getBizCallback(biz);
            if (callback == null || data.oplog == null) {
                LogUtils.w(TAG, "process2001: no callback, left for a later sync [ biz=" + biz + " ]");
                continue;
            }
            for (ProtoOplog oplog : data.oplog) {
                SyncMessage message = new SyncMessage();
                message.userId = sync.principal_id;
                message.biz = biz;
                message.id = oplog.msg_id + "," + data.sync_key;
                message.sOpcode = 2001;
                message.msgData = oplog.payload;
                ResultCodeEnum seen = SyncMsgDatabase.getInstance(AppContextHelper.getApplicationContext()).msgIdTable()
                        .insertMsgRecordItem(sync.principal_id, data.biz_type, oplog.msg_id, null).getCode();
                if (seen == ResultCodeEnum.REPEATED_ITEM) {
                    LogUtils.i(TAG, "process2001: seen before, acknowledged [ id=" + message.id + " ]");
                    MPaaSLongLinkSyncServiceImpl.getInstance().reportMsgReceived(message);
                    continue;
                }
                callback.onReceiveMessage(message);
            }
        }
    }
}
