/*
 * Schedules uplink work on the send executor from SyncExecutors as pooled runnables, each carrying
 * an action code, an object and an int that run turns into one call on the SyncUplinkHandler. The
 * public post and postDelay overloads pass through a private postDelay, with arg and delay
 * defaulting to zero. Runnables come from a shared free list capped at 50 and go back to it after
 * running. remove hands cancelDelayCommand a newly obtained runnable with the same handler, action
 * and object and an arg of 0, not the runnable that was scheduled.
 */
package com.alipay.mobile.rome.syncservice.up;

import com.alipay.mobile.rome.syncsdk.executor.MessageRunnable;
import com.alipay.mobile.rome.syncsdk.executor.SyncExecutors;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.sync.model.SyncUplinkMsgItem;

import java.util.List;

class SyncUplinkExecutorHelper {
    /**
     * Every runnable this helper schedules or cancels is bound to this handler.
     */
    private final SyncUplinkHandler mHandler;

    public SyncUplinkExecutorHelper(SyncUplinkHandler mHandler) {
        this.mHandler = mHandler;
    }

    public void post(int what) {
        postDelay(what, null, 0, 0);
    }

    public void post(int what, Object obj) {
        postDelay(what, obj, 0, 0);
    }

    public void post(int what, Object obj, int arg) {
        postDelay(what, obj, arg, 0);
    }

    public void postDelay(int what, Object obj, long delayMillis) {
        postDelay(what, obj, 0, delayMillis);
    }

    /**
     * A delay of 0 schedules the command with no wait.
     */
    private void postDelay(int what, Object obj, int arg, long delayMillis) {
        SyncExecutors.getImpl().getSendExecutor().scheduleDelayCommand(
               SyncUplinkRunnable.obtain(mHandler, what, obj, arg),
                delayMillis);
    }
    public void remove(int what, Object object) {
        SyncExecutors.getImpl().getSendExecutor().cancelDelayCommand(
                SyncUplinkRunnable.obtain(mHandler, what, object, 0));
    }

    public static class SyncUplinkRunnable extends MessageRunnable {
        /**
         * Guards sPool and sPoolSize, which all threads share.
         */
        private static final Object sPoolSync = new Object();
        /**
         * Head of a singly linked free list chained through next.
         */
        private static SyncUplinkRunnable sPool;
        private static int sPoolSize = 0;

        private static final int MAX_POOL_SIZE = 50;

        private SyncUplinkRunnable next;

        private SyncUplinkHandler handler;

        /**
         * Calling the constructor directly skips the pool; obtain falls back to it only when the
         * pool is empty.
         */
        public SyncUplinkRunnable(SyncUplinkHandler handler, int action, Object obj, int arg1) {
            super(action, obj, arg1);
            this.handler = handler;
        }

        /**
         * Return a runnable instance from the global pool. Allows us to
         * avoid allocating new objects in many cases.
         */
        public static SyncUplinkRunnable obtain(SyncUplinkHandler handler, int what, Object obj, int arg1) {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    // Pops the head: with a pool of A then B, obtain returns A, B becomes the head
                    // and the size drops by one.
                    SyncUplinkRunnable m = sPool;
                    sPool = m.next;
                    m.next = null;
                    m.handler = handler;
                    m.action = what;
                    m.obj = obj;
                    m.arg1 = arg1;
                    sPoolSize--;
                    return m;
                }
            }

            return new SyncUplinkRunnable(handler, what, obj, arg1);
        }


        /**
         * Return this runnable to the global pool. It must not be touched
         * after calling this function because it has effectively been
         * freed.
         */
        private void recycle() {
            // Clears the payload so pooled runnables do not hold objects alive. handler is left
            // set until the next obtain replaces it.
            action = 0;
            arg1 = 0;
            obj = null;

            synchronized (sPoolSync) {
                // Once 50 runnables are pooled, further ones are not linked in and are left to
                // garbage collection.
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }

        @Override
        public void run() {
            // finally recycles the runnable even when the handler throws; the exception still
            // reaches the executor.
            try {
                handle(action, arg1, obj);
            } finally {
                recycle();
            }
        }

        private void handle(int action, int arg1, Object obj) {
            // Codes 0 to 6 and 10 each map to one handler call; any other code does nothing. Only
            // code 3 uses arg1.
            switch (action) {
                case 0:
                    LogUtils.d("SyncUplinkHandler", "SEND_SYNC_UPLINK_DELAYED");
                    handler.doSendUplinkMsg((SyncUplinkMsgItem) obj);
                    return;
                case 1:
                    LogUtils.d("SyncUplinkHandler", "SYNC_UPLINK_EXPIRED");
                    handler.onSyncUplinkExpired((SyncUplinkMsgItem) obj);
                    return;
                case 2:
                    handler.doScanAndParse();
                    return;
                case 3:
                    LogUtils.d("SyncUplinkHandler", "RECV_SYNC_UPLINK_ACK");
                    handler.onSyncUplinkAckReceived(arg1, (List) obj);
                    return;
                case 4:
                    handler.retrySendSyncUplinkMsg((SyncUplinkHandler.SequenceKey) obj);
                    return;
                case 5:
                    LogUtils.d("SyncUplinkHandler", "CANCEL_SYNC_UPLINK");
                    handler.onSyncUplinkCancelled((SyncUplinkMsgItem) obj);
                    return;
                case 6:
                    handler.doScanAndDispatch((String) obj);
                    return;
                case 10:
                    SyncUpInfoWrapper syncUpInfoWrapper = (SyncUpInfoWrapper) obj;
                    // A null wrapper for code 10 is ignored instead of calling sendSyncUplinkMsg.
                    if (syncUpInfoWrapper == null) {
                        return;
                    }
                    handler.sendSyncUplinkMsg(syncUpInfoWrapper.syncUpMessage,
                            syncUpInfoWrapper.callbackType, syncUpInfoWrapper.syncUpResp);
            }
        }
    }


}
