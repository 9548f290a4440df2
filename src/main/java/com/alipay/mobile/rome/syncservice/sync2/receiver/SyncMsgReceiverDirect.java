/*
 * Takes a raw direct sync packet, reads its opcode, and handles only opcode 2001; any other opcode
 * is just logged. For 2001 it works in a fixed order: decode the body, register the packet's biz
 * and bucket entries with the register for its app name, turn each biz sync entry into a
 * SyncMsgDbModel, hand each model's payload to LinkServiceManagerHelper2, then encode and send a
 * 2002 reply listing each biz type, sync key and pf. Every method is static, and the singleton
 * instance holds no fields.
 */
package com.alipay.mobile.rome.syncservice.sync2.receiver;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.util.MonitorSyncLink;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.support.SyncMonitorLogger;
import com.alipay.mobile.rome.syncservice.support.SyncPacketEncoder;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.sync.register.SyncBizRegister;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncData;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBizSyncInfo;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoBucketSyncInfo;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoOplog;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2001;
import com.alipay.mobilesync.core.model.spcode.pb.ProtoSyncOpCode2002;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 处理2001推送的包文
 */
public final class SyncMsgReceiverDirect {
    private static final String TAG = "SyncMsgReceiverDirect";

    /**
     * Volatile, so that a thread reading a non-null value in getInstance also sees a fully
     * constructed object under double-checked locking.
     */
    private static volatile SyncMsgReceiverDirect instance;

    private SyncMsgReceiverDirect() {
    }

    /**
     * 获取实例
     */
    public static SyncMsgReceiverDirect getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SyncMsgReceiverDirect.class) {
                if (instance == null) {
                    instance = new SyncMsgReceiverDirect();
                }
            }
        }
        return instance;
    }

    /**
     * 解析真正格式包文
     *
     * @param bytes 收到的包文
     */
    public static void recvSyncDirectMsg(byte[] bytes) {
        // This call sits outside the try, so an exception thrown while reading the opcode reaches
        // the caller instead of the monitor log below.
        int opCode = SyncPacketEncoder.parseOpCode(bytes);
        LogUtils.i(TAG, "recvSyncDirectMsg sOpcode:" + opCode);
        try {
            switch (opCode) {
                case 2001:
                    // The protobuf body starts after a three-byte prefix; a 100-byte packet
                    // decodes bytes 3 to 99, which is 97 bytes.
                    ProtoSyncOpCode2001 sync2001Info = SyncPacketEncoder.decode(Arrays.copyOfRange(bytes, 3, bytes.length), ProtoSyncOpCode2001.class);
                    //register biz info.
                    registerSyncInfo(sync2001Info);

                    // This runs after registerSyncInfo, so the biz types this packet has just
                    // registered are already in the register when getBizName is called on them.
                    // The length passed is that of the whole packet, prefix included.
                    ArrayList<SyncMsgDbModel> syncPacketArr2001 = preHandlePacket(sync2001Info, bytes.length);

                    //dispatch 2001 packet data
                    dispatchSyncPacket(syncPacketArr2001);

                    //send 2002
                    sendSync2002(syncPacketArr2001);
                    break;
                // An unknown opcode gets no dispatch and no 2002 reply.
                default:
                    LogUtils.e(TAG, "processPacket: unknown sOpcode [ sOpcode=" + opCode + " ]");
                    break;
            }
        } catch (Exception e) {
            // Exceptions from decoding, registration or conversion land here and skip both
            // dispatch and the 2002 reply. The later steps catch their own failures.
            LogUtils.e(TAG, "processPacket: [ Exception=" + e + " ]");

            String expMsg = "recvDirectPacketErr e:" + e;
            SyncMonitorLogger.logException("SYNC_EXP", String.valueOf(System.currentTimeMillis()),
                    expMsg, "", MonitorSyncLink.createNetAppStatMap());
        }
    }

    /**
     * 处理包文
     *
     * @param sync2001Info 2001包文
     * @param len          包文长度
     * @throws Exception 包文无用户id或解析失败
     */
    private static ArrayList<SyncMsgDbModel> preHandlePacket(
            ProtoSyncOpCode2001 sync2001Info, int len) throws Exception {
        // principal_id is the user id copied into every model. A null or empty value aborts the
        // whole packet before the SYNC_2001 event is logged.
        String userId = sync2001Info.principal_id;
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e(TAG, "preHandlePacket: [ packet no userId or cdid ]");
            throw new Exception("packet no userId or cdid");
        }

        SyncMonitorLogger.logEvent("SYNC_2001", String.valueOf(System.currentTimeMillis()), String.valueOf(len), "r", MonitorSyncLink.createNetAppStatMap());
        ArrayList<SyncMsgDbModel> syncMsgList = new ArrayList<SyncMsgDbModel>();
        SyncMsgDbModel syncMsg;
        try {
            // A null biz_sync_data counts as empty, giving an empty list, so a 2002 with no
            // entries is still sent.
            for (ProtoBizSyncData syncData : sync2001Info.biz_sync_data == null
                    ? new ArrayList<ProtoBizSyncData>() : sync2001Info.biz_sync_data) {
                syncMsg = new SyncMsgDbModel();
                syncMsg.userId = userId;
                syncMsg.appName = sync2001Info.app_name;
                // The biz name is looked up by biz_type in the register for the packet's app_name.
                // sendSync2002 later maps it back to a type.
                syncMsg.biz = SyncRegisterInitializer.getRegister(sync2001Info.app_name).getBizName(syncData.biz_type);
                // The sync key and pf are kept as strings and parsed back into numbers in
                // sendSync2002.
                syncMsg.sKey = String.valueOf(syncData.sync_key);
                syncMsg.pf = String.valueOf(syncData.pf);
                // 只保留最后一条oplog的payload
                for (ProtoOplog oplog : syncData.oplog) {
                    // This is overwritten on each pass. With oplogs A, B and C, md ends as C's
                    // payload; with no oplogs it keeps its initial value.
                    syncMsg.md = oplog.payload;
                }
                LogUtils.i(TAG, "preHandlePacket:  [ syncPacket=" + syncMsg + " ]");
                syncMsgList.add(syncMsg);
            }
        } catch (Exception e) {
            // The exception is rethrown after logging, so recvSyncDirectMsg still reports it to
            // the monitor.
            LogUtils.e(TAG, "preHandlePacket: [ Exception=" + e + " ]");
            throw e;
        }
        return syncMsgList;
    }

    /**
     * 分发同步消息
     *
     * @param syncMsgList 待分发的消息
     */
    private static void dispatchSyncPacket(ArrayList<SyncMsgDbModel> syncMsgList) {
        LogUtils.d(TAG, "dispatchSyncPacket: ");
        // A null or empty list returns before any dispatch.
        if (syncMsgList == null || syncMsgList.isEmpty()) {
            LogUtils.w(TAG, "dispatchSyncPacket: syncPacketArr null or size==0 ");
            return;
        }
        for (SyncMsgDbModel packet : syncMsgList) {
            // Each packet has its own try, so one payload that throws does not stop the rest of
            // the list.
            try {
                // Only the payload is passed on; user, biz and sync key stay in the model.
                LinkServiceManagerHelper2.getInstance().processSyncDirectData(packet.md);
            } catch (Exception e) {
                LogUtils.e(TAG, "dispatchMsgData: [ Exception=" + e + " ]");
            }
        }
    }

    /**
     * 注册biz信息
     *
     * @param sync2001Info 2001包文
     */
    private static void registerSyncInfo(ProtoSyncOpCode2001 sync2001Info) {
        if (sync2001Info == null) {
            return;
        }
        // This is the same app_name lookup that preHandlePacket and sendSync2002 use.
        SyncBizRegister syncManager = SyncRegisterInitializer.getRegister(sync2001Info.app_name);
        List<ProtoBizSyncData> biz_sync_data = sync2001Info.biz_sync_data;
        if (biz_sync_data != null) {
            for (ProtoBizSyncData sinfo : biz_sync_data) {
                // Null entries are skipped rather than registered.
                if (sinfo != null) {
                    // The packet-level principal_id_type is applied to every biz in the packet.
                    syncManager.registerBiz(sinfo.biz_type, sinfo.biz_name, sinfo.multi_device, sync2001Info.principal_id_type, sinfo.persistent_biz);
                }
            }
        }
        ProtoBucketSyncInfo bucket_sync_info = sync2001Info.bucket_sync_info;
        // At most one bucket is registered per packet.
        if (bucket_sync_info != null) {
            syncManager.registerBucket(bucket_sync_info.bucket_type, bucket_sync_info.bucket_name, bucket_sync_info.multi_device, sync2001Info.principal_id_type);
        }
    }

    /**
     * 发送2002
     *
     * @param syncMsList 已处理的消息
     */
    private static void sendSync2002(ArrayList<SyncMsgDbModel> syncMsList) {
        try {
            ProtoSyncOpCode2002 sync2002Info = new ProtoSyncOpCode2002();
            StringBuilder sb = new StringBuilder();
            LinkedList<ProtoBizSyncInfo> bizInfoList = new LinkedList<ProtoBizSyncInfo>();
            // One ProtoBizSyncInfo is built per converted message, in list order.
            for (SyncMsgDbModel syncMsg : syncMsList) {
                ProtoBizSyncInfo info = new ProtoBizSyncInfo();
                info.biz_type = SyncRegisterInitializer.getRegister(syncMsg.appName).getBizType(syncMsg.biz);
                // A string sKey such as "1024" becomes the long 1024; a non-numeric value throws
                // and is caught below, so no 2002 is sent.
                info.sync_key = Long.parseLong(syncMsg.sKey);
                info.pf = Integer.valueOf(syncMsg.pf);
                bizInfoList.add(info);
                // Builds a log line only, for example "bizA:12,bizB:7,".
                sb.append(syncMsg.biz);
                sb.append(":");
                sb.append(syncMsg.sKey);
                sb.append(",");
            }
            sync2002Info.biz_sync_info = bizInfoList;


            LogUtils.i(TAG, "sendSync2002：" + sb.toString());
            byte[] sync2002Data = SyncPacketEncoder.encode(sync2002Info, 2002);
            // A null encoding is logged as length 0.
            long dataLen = sync2002Data == null ? 0 : sync2002Data.length;
            // The link type picks the sender: LinkServiceManagerHelper when
            // isLinkTypeMaintainInternal is false, LinkServiceManagerHelper2 when it is true.
            if (!LinkManager.getImpl().isLinkTypeMaintainInternal()) {
                LinkServiceManagerHelper.getInstance().sendPacketUplinkSync(sync2002Data);
            } else {
                LinkServiceManagerHelper2.getInstance().sendPacketUplinkSync(sync2002Data);
            }
            Map<String, String> stat = MonitorSyncLink.createNetAppStatMap();
            stat.put("count", String.valueOf(syncMsList.size()));
            SyncMonitorLogger.logEvent("SYNC_2002", String.valueOf(System.currentTimeMillis()), String.valueOf(dataLen),
                    String.valueOf(syncMsList.isEmpty() ? 0 : syncMsList.get(0).sKey), stat);
        } catch (Throwable e) {
            LogUtils.e(TAG, "sendSync2002:  [ TException=" + e + " ]");
        }
    }
}
