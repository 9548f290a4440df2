/*
 * Queued messages live in two maps: pending, keyed by sequence number, holds each message until it
 * is finished or cancelled, and responses, keyed by msgId, holds the optional per-message
 * callback. The public methods do no sending themselves. They post numbered tasks to
 * SyncUplinkExecutorHelper, which is built with this handler, and the package-private methods
 * below do the sending, acking, retrying, expiring and cancelling. Every path that ends a message
 * goes through drop, which also cancels its delayed expiry and retry tasks. finish reports an
 * outcome at most once, because only the caller whose drop removed the entry goes on.
 */
package com.alipay.mobile.rome.syncservice.up;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpResp;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.support.SyncPacketEncoder;
import com.alipay.mobile.rome.syncservice.sync.model.SyncUplinkMsgItem;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends upstream messages (op 3001) and keeps each one until the gateway's ack (op 3002) names it,
 * it expires, or its sender cancels it. A message waits while the link is down and goes out once
 * the link is up (startScanDatabaseAndParseMsg); a TYPE_NORMAL message without a response callback
 * waits for its business's send callback. Unacknowledged messages go again every RETRY_MS, at most
 * MAX_RETRY times. The work runs on the send executor (SyncUplinkExecutorHelper).
 */
public final class SyncUplinkHandler {
    private static final String TAG = "SyncUplinkHandler";
    /**
     * Ten seconds between a send and its resend when no ack has named the message yet.
     */
    private static final long RETRY_MS = 10000;
    /**
     * With 3, a message whose link stays up goes out at most four times: the first send, then
     * retries at counts 1, 2 and 3. At count 4 it ends unacknowledged, about 40 s after the first
     * send.
     */
    private static final int MAX_RETRY = 3;
    private static volatile SyncUplinkHandler instance;

    private final SyncUplinkExecutorHelper executor = new SyncUplinkExecutorHelper(this);
    /**
     * Entries leave only through drop, so containsKey here means the message is still open.
     */
    private final Map<SequenceKey, SyncUplinkMsgItem> pending = new ConcurrentHashMap<>();
    /**
     * Only messages queued with a response callback have an entry; doSendUplinkMsg treats an entry
     * here as enough to send a TYPE_NORMAL message that has no registered send callback.
     */
    private final Map<String, ISyncUpResp> responses = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so the first message gets sequence 1; this number sets the send order in
     * doScanAndParse.
     */
    private final AtomicInteger sequence = new AtomicInteger();

    private SyncUplinkHandler() {
    }

    public static SyncUplinkHandler getInstance() {
        // Double-checked locking; the volatile field makes a second thread see a fully built
        // handler.
        if (instance == null) {
            synchronized (SyncUplinkHandler.class) {
                if (instance == null) {
                    instance = new SyncUplinkHandler();
                }
            }
        }
        return instance;
    }

    public String sendSyncUplinkMsg(SyncUpMessage msg, SyncUplinkCallbackType type) {
        return sendSyncUplinkMsg(msg, type, null);
    }

    public String sendSyncUplinkMsgWithResponse(SyncUpMessage msg, ISyncUpResp resp) {
        return sendSyncUplinkMsg(msg, SyncUplinkCallbackType.TYPE_NORMAL, resp);
    }

    /** Queues msg and returns its id, or null when it has no business or no data. */
    public String sendSyncUplinkMsg(SyncUpMessage msg, SyncUplinkCallbackType type, ISyncUpResp resp) {
        // A null or empty appName is allowed and falls back to the main app name below; biz and
        // msgData are not allowed to be empty.
        if (msg == null || TextUtils.isEmpty(msg.biz) || TextUtils.isEmpty(msg.msgData)) {
            LogUtils.e(TAG, "sendSyncUplinkMsg: [ msg, biz or msgData=null ]");
            return null;
        }
        SyncUplinkMsgItem item = new SyncUplinkMsgItem();
        item.sequence = sequence.incrementAndGet();
        item.msgId = UUID.randomUUID().toString();
        // The user is read when the message is queued, so a later account switch does not change
        // it.
        item.userId = LongLinkAppInfo.getInstance().getUserId();
        item.biz = msg.biz;
        item.appName = TextUtils.isEmpty(msg.appName) ? LongLinkAppInfo.getInstance().getMainAppName() : msg.appName;
        item.msgData = msg.msgData;
        item.callbackType = type;
        // The entry goes in before any task is posted, since doSendUplinkMsg returns at once for a
        // sequence not in pending.
        pending.put(new SequenceKey(item.sequence), item);
        if (resp != null) {
            responses.put(item.msgId, resp);
        }
        // This is only a first attempt; if the message has to wait, a later scan or callback
        // registration sends it.
        executor.post(0, item);
        // An expireTime of 0 or less sets no expiry, so such a message stays until it is acked,
        // retried out or cancelled.
        if (msg.expireTime > 0) {
            executor.postDelay(1, item, msg.expireTime);
        }
        return item.msgId;
    }

    /** Drops the waiting messages of biz (and userId, when given) of appName. */
    public void removeSyncUplinkMsg(String userId, String biz, String appName) {
        // An empty userId matches every user; each match becomes its own task, so the removal
        // itself runs on the executor.
        for (SyncUplinkMsgItem item : pending.values()) {
            if (TextUtils.equals(item.biz, biz) && TextUtils.equals(item.appName, appName)
                    && (TextUtils.isEmpty(userId) || TextUtils.equals(item.userId, userId))) {
                executor.post(5, item);
            }
        }
    }

    /** Sends the waiting messages after delaySeconds (the link is up). */
    public void startScanDatabaseAndParseMsg(int delaySeconds) {
        // Seconds become milliseconds: 3 gives a delay of 3000.
        executor.postDelay(2, null, delaySeconds * 1000L);
    }

    /** The gateway's ack: code 0 means it took the messages msgIds. */
    public void onAckPacket(int code, List<String> msgIds) {
        // Any code other than 0 ends the named messages as not acked.
        executor.post(3, msgIds, code);
    }

    /** A send callback was registered for biz: its waiting messages go out. */
    public void onSendCallbackRegistered(String biz) {
        executor.post(6, biz);
    }

    void doScanAndParse() {
        // A snapshot sorted by sequence, so waiting messages go out in the order they were queued,
        // e.g. sequence 2 before 5 whatever the map order.
        List<SyncUplinkMsgItem> items = new ArrayList<>(pending.values());
        Collections.sort(items, new Comparator<SyncUplinkMsgItem>() {
            @Override
            public int compare(SyncUplinkMsgItem a, SyncUplinkMsgItem b) {
                return Integer.compare(a.sequence, b.sequence);
            }
        });
        for (SyncUplinkMsgItem item : items) {
            doSendUplinkMsg(item);
        }
    }

    void doScanAndDispatch(String biz) {
        // Unlike the full scan, this goes in map order, not by sequence.
        for (SyncUplinkMsgItem item : pending.values()) {
            if (TextUtils.equals(item.biz, biz)) {
                doSendUplinkMsg(item);
            }
        }
    }

    void doSendUplinkMsg(SyncUplinkMsgItem item) {
        SequenceKey key = new SequenceKey(item.sequence);
        // The message may have been acked, expired or cancelled after its task was posted.
        if (!pending.containsKey(key)) {
            return;
        }
        // TYPE_NONE skips this check. A TYPE_NORMAL message needs either a response callback or a
        // registered send callback; without both it waits for onSendCallbackRegistered.
        if (item.callbackType == SyncUplinkCallbackType.TYPE_NORMAL && !responses.containsKey(item.msgId)
                && sendCallback(item) == null) {
            LogUtils.i(TAG, "doSendUplinkMsg: waits for a send callback [ biz=" + item.biz + " ]");
            return;
        }
        // No retry timer is set while the link is down, so the message waits for the next scan
        // without using up retries.
        if (!LongLinkManager2.getInstance().isConnected()) {
            LogUtils.i(TAG, "doSendUplinkMsg: waits for the link [ msgId=" + item.msgId + " ]");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("msg_id", item.msgId);
        body.put("biz_type", item.biz);
        body.put("msg_data", item.msgData);
        body.put("app_name", item.appName);
        body.put("user_id", item.userId);
        byte[] data = SyncPacketEncoder.encode(body, 3001);
        // Which helper carries the packet depends on the link type LinkManager reports.
        if (LinkManager.getImpl().isLinkTypeMaintainInternal()) {
            LinkServiceManagerHelper2.getInstance().sendPacketUplinkSync(data);
        } else {
            LinkServiceManagerHelper.getInstance().sendPacketUplinkSync(data);
        }
        // Cancelling first keeps one retry timer per message, even when a scan and a retry both
        // send it.
        executor.remove(4, key);
        executor.postDelay(4, key, RETRY_MS);
    }

    void onSyncUplinkExpired(SyncUplinkMsgItem item) {
        LogUtils.w(TAG, "onSyncUplinkExpired [ msgId=" + item.msgId + " ]");
        finish(item, false);
    }

    void onSyncUplinkAckReceived(int code, List msgIds) {
        // Each id is checked against every pending item; ids no longer pending, such as ones
        // already finished, match nothing.
        for (Object msgId : msgIds) {
            for (SyncUplinkMsgItem item : pending.values()) {
                if (item.msgId.equals(msgId)) {
                    finish(item, code == 0);
                }
            }
        }
    }

    void retrySendSyncUplinkMsg(SequenceKey key) {
        SyncUplinkMsgItem item = pending.get(key);
        if (item == null) {
            return;
        }
        // Counted before the send; see MAX_RETRY for the resulting limit.
        if (++item.retryCount > MAX_RETRY) {
            finish(item, false);
            return;
        }
        doSendUplinkMsg(item);
    }

    void onSyncUplinkCancelled(SyncUplinkMsgItem item) {
        // Cancellation tells neither the response callback nor the send callback.
        responses.remove(item.msgId);
        drop(item);
    }

    private void finish(SyncUplinkMsgItem item, boolean acked) {
        // Removed even when drop finds nothing, so a response callback never outlives its message.
        ISyncUpResp resp = responses.remove(item.msgId);
        // drop returns false when another path has already ended the message, which keeps each
        // callback to a single call.
        if (!drop(item)) {
            return;
        }
        LogUtils.i(TAG, "finish [ msgId=" + item.msgId + " ][ acked=" + acked + " ]");
        if (resp != null) {
            resp.onSyncUpResp(item.msgId, acked);
        }
        ISyncUpCallback callback = sendCallback(item);
        // A TYPE_NORMAL message that has both a response callback and a registered send callback
        // tells both.
        if (item.callbackType == SyncUplinkCallbackType.TYPE_NORMAL && callback != null) {
            callback.onSyncUpResult(item.msgId, acked);
        }
    }

    private boolean drop(SyncUplinkMsgItem item) {
        SequenceKey key = new SequenceKey(item.sequence);
        boolean removed = pending.remove(key) != null;
        // The same code and object as in the expiry and retry postDelay calls, so exactly those
        // tasks are cancelled.
        executor.remove(1, item);
        executor.remove(4, key);
        return removed;
    }

    private static ISyncUpCallback sendCallback(SyncUplinkMsgItem item) {
        return SyncRegisterManagerFactory.getSyncRegisterManager(item.appName).getSendCallback(item.biz);
    }

    /** Identifies a waiting message by its sequence number. */
    public static final class SequenceKey {
        final int sequence;

        SequenceKey(int sequence) {
            this.sequence = sequence;
        }

        /**
         * Equality and hash use sequence alone, so a key built afresh from item.sequence finds
         * both the map entry and the executor's retry task.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof SequenceKey && ((SequenceKey) o).sequence == sequence;
        }

        @Override
        public int hashCode() {
            return sequence;
        }
    }
}
