/*
 * Drives the sync channel's timers with one reusable Runnable per purpose, all submitted through
 * SyncExecuteTask. The purposes are heartbeat, heartbeat and init reply checks, delayed connect,
 * SPDY wait, connect timeout and flow control. Each start method cancels the pending copy of its
 * Runnable before resubmitting it, so a repeated start restarts the countdown. When tasks fire,
 * they act through the ConnManager from LongLinkService, LinkManager's link state, and shared
 * flags in LinkConstants and ReconnCtrl. Delays are given in seconds and multiplied by 1000,
 * except flow control, which takes milliseconds, and the connect timeout, which is fixed.
 */
package com.alipay.mobile.rome.syncsdk.service;

import android.content.Context;

import com.alipay.mobile.rome.syncsdk.config.ReconnCtrl;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.connection.LinkType;
import com.alipay.mobile.rome.syncsdk.constant.LinkConstants;
import com.alipay.mobile.rome.syncsdk.store.SyncStore;
import com.alipay.mobile.rome.syncsdk.transport.SpdyHelper;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.util.MonitorSyncLink;
import com.alipay.mobile.rome.syncsdk.util.SyncExecuteTask;

/**
 * 长连接通道定时器
 */
public final class SyncTimerManager {

    // 实体变量
    private static volatile SyncTimerManager instance;
    /**
     * Each task is one fixed instance, so remove, cancelScheduleTask and hasSubmitRunnable are
     * always handed the exact object that was submitted.
     */
    private final Runnable flowControlTask = new FlowControlTask();
    private final Runnable delayedConnectTask = new DelayedConnectTask();
    private final Runnable timeOutTask = new TimeOutTask();
    private final Runnable heartBeatTask = new HeartBeatTask();
    /**
     * Both reply checks start with zero send time and delay; startReplayCheckTimer overwrites
     * these fields before every submission.
     */
    private final ReplyCheckTask heartBeatReplyCheckTask = new ReplyCheckTask("typeHeartBeat", 0l, 0);
    private final ReplyCheckTask initReplyCheckTask = new ReplyCheckTask("typeInit", 0l, 0);
    private final Runnable spdyWaitCheckTask = new SpdyWaitCheckTask();

    /**
     * 私有构造函数
     */
    private SyncTimerManager() {

    }

    /**
     * 移除流控的任务，取消流控的计时
     */
    private void removeFlowControlTask() {
        SyncExecuteTask.remove(flowControlTask);
    }

    private void removeDelayedConnectTask() {
        SyncExecuteTask.remove(delayedConnectTask);
    }

    private void stopHeartBeatTimer() {
        LogUtils.d("SyncTimerManager", "stopHeartBeatTimer");
        SyncExecuteTask.cancelScheduleTask(heartBeatTask);
    }

    private void stopHeartBeatReplayCheckTimer() {
        LogUtils.d("SyncTimerManager", "stopHeartBeatReplayCheckTimer: ");
        SyncExecuteTask.remove(heartBeatReplyCheckTask);
    }

    private void stopInitReplayCheckTimer() {
        LogUtils.d("SyncTimerManager", "stopInitReplayCheckTimer");
        SyncExecuteTask.remove(initReplyCheckTask);
    }

    /**
     * 获取实例
     * 
     * @return
     */
    public static SyncTimerManager getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (SyncTimerManager.class) {
                if (instance == null) {
                    instance = new SyncTimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清空定时器
     */
    public final void clearAllTimers() {
        // Cancels every timer except flow control, whose pending expiry is left to run.
        LogUtils.d("SyncTimerManager", "clearAllTimers");
        stopHeartBeatTimer();
        stopHeartBeatReplayCheckTimer();
        stopInitReplayCheckTimer();
        removeDelayedConnectTask();
        stopSpdyWaitTimer();
        stopConnectTimeOutTimer();
    }

    public final boolean isHeartBeatReplayCheckTimerSubmitted() {
        return SyncExecuteTask.hasSubmitRunnable(heartBeatReplyCheckTask);
    }

    public final boolean isSpdyWaitTimerSubmitted() {
        return SyncExecuteTask.hasSubmitRunnable(spdyWaitCheckTask);
    }

    /**
     * 连接超时处理
     */
    public final void startConnectTimeOutTimer() {
        // link超时后，不再启动
        if (LinkConstants.IS_LINK_TIMEOUT) {
            return;
        }
        // 超时任务已经提交时，不再重复提交
        if (SyncExecuteTask.hasSubmitRunnable(timeOutTask)) {
            return;
        }
        // Skips when a timeout is already recorded, until stopConnectTimeOutTimer or a
        // network-available broadcast clears the flag. It also skips while a timeout task is
        // pending, so the 120 s window is not restarted by repeated calls.
        LogUtils.i("SyncTimerManager", "startConnectTimeOutTimer[ delay=120 ]");
        // 120000 ms is the 120 s shown in the log.
        SyncExecuteTask.submitDelayed(timeOutTask, 120000L);
        // Clearing IS_ACCEPT_DATA opens the window: TimeOutTask later checks whether anything set
        // it back to true.
        LinkConstants.IS_ACCEPT_DATA = false;
        LinkConstants.IS_LINK_TIMEOUT = false;
    }

    /**
     * 启动定时延迟发起长连接重连计时
     * 
     * @param seconds
     */
    public final void startDelayedConnectTimer(int seconds) {
        LogUtils.i("SyncTimerManager", "startDelayedConnectTimer[ delay=" + seconds + " ]");
        // Removing first restarts the countdown. For example, a call with 30 followed by a call
        // with 10 leaves one task, due 10000 ms after the second call.
        removeDelayedConnectTask();
        SyncExecuteTask.submitDelayed(delayedConnectTask, seconds * 1000);
    }

    /**
     * 启动流控
     * 
     * @param controlTime
     *            流控时间
     */
    public final void startFlowControl(long controlTime) {
        SyncStore.init();
        Context context = AppContextHelper.getApplicationContext();
        // Stored as "expiry,duration" in milliseconds. For example, now=1000 and controlTime=60000
        // give "61000,60000".
        String time = Long.toString(System.currentTimeMillis() + controlTime) + "," + Long.toString(controlTime);
        SyncStore.putString(context, "flow_control", time);

        // The record is persisted before the timer is armed; FlowControlTask removes it when the
        // period ends.
        startFlowControlTimer(controlTime);
    }

    /**
     * 启动流控时间，流控挂起、恢复时调用
     * 
     * @param controlTime
     *            流控时间
     */
    public final void startFlowControlTimer(long controlTime) {
        LogUtils.d("SyncTimerManager", "startFlowControlTimer: controlTime=" + controlTime);

        // controlTime is used directly as milliseconds, unlike the second-based delays elsewhere.
        // The flag is set before the task is resubmitted, so ReconnCtrl reports flow control as
        // soon as this method returns.
        ReconnCtrl.setFlowControl(true);
        removeFlowControlTask();
        SyncExecuteTask.submitDelayed(flowControlTask, controlTime);
    }

    /**
     * 启动心跳回复检查时间
     * 
     * @param sendTime
     *            发送心跳时间
     * @param delay
     *            延迟时间，单位s
     */
    public final void startHeartBeatReplayCheckTimer(long sendTime, int delay) {
        startReplayCheckTimer("typeHeartBeat", sendTime, delay);
    }

    /**
     * 启动心跳定时
     * 
     * @param delay
     *            延迟时间，单位s
     */
    public final void startHeartBeatTimer(int delay) {
        LogUtils.i("SyncTimerManager", "startHeartBeatTimer[ delay=" + delay + " ]");
        // Heartbeat goes through schedule/cancelScheduleTask rather than submitDelayed/remove, and
        // stopHeartBeatTimer cancels through the same pair.
        SyncExecuteTask.cancelScheduleTask(heartBeatTask);
        SyncExecuteTask.schedule(heartBeatTask, delay * 1000);
    }

    /**
     * 启动初始化回复检查时间
     * 
     * @param sendTime
     *            发送初始化时间
     * @param delay
     *            延迟时间，单位s
     */
    public final void startInitReplayCheckTimer(long sendTime, int delay) {
        startReplayCheckTimer("typeInit", sendTime, delay);
    }

    /**
     * 启动spdy等待计时
     * 
     * @param delay
     */
    public final void startSpdyWaitTimer(int delay) {
        LogUtils.i("SyncTimerManager", "startSpdyWaitTimer[ delay=" + delay + " ]");
        stopSpdyWaitTimer();
        SyncExecuteTask.submitDelayed(spdyWaitCheckTask, delay * 1000);
    }

    /**
     * 停止连接超时检测
     */
    public final void stopConnectTimeOutTimer() {
        LogUtils.i("SyncTimerManager", "stopConnectTimeOutTimer");
        // IS_ACCEPT_DATA=true makes a TimeOutTask that still fires return early, and
        // IS_LINK_TIMEOUT=false lets startConnectTimeOutTimer arm again.
        LinkConstants.IS_LINK_TIMEOUT = false;
        LinkConstants.IS_ACCEPT_DATA = true;
        SyncExecuteTask.remove(timeOutTask);
    }

    /**
     * 停止spdy等待
     */
    public final void stopSpdyWaitTimer() {
        SyncExecuteTask.remove(spdyWaitCheckTask);
    }

    /**
     * 启动回复检查
     * 
     * @param type
     *            "typeHeartBeat"为心跳回复检查，"typeInit"为初始化回复检查
     * @param sendTime
     *            发送的时间，单位毫秒
     * @param delay
     *            延迟时间，单位s
     */
    private void startReplayCheckTimer(String type, long sendTime, int delay) {
        LogUtils.i("SyncTimerManager", "startReplayCheckTimer[ type=" + type + " ][ sendTimeMillis=" + sendTime
                + " ][ delay=" + delay + " ]");
        // The shared task is removed before its fields are rewritten, so the new send time
        // replaces the pending check instead of being read by it. An unknown type schedules
        // nothing.
        if ("typeHeartBeat".equals(type)) {
            stopHeartBeatReplayCheckTimer();
            ReplyCheckTask task = heartBeatReplyCheckTask;
            task.sendTimeMillis = sendTime;
            task.delay = delay;
            // delay is in seconds; for example, 30 submits the check after 30000 ms.
            SyncExecuteTask.submitDelayed(task, delay * 1000);
        } else if ("typeInit".equals(type)) {
            stopInitReplayCheckTimer();
            ReplyCheckTask task = initReplyCheckTask;
            task.sendTimeMillis = sendTime;
            task.delay = delay;
            SyncExecuteTask.submitDelayed(task, delay * 1000);
        } else {
            LogUtils.e("SyncTimerManager", "startReplayCheckTimer: [ unknown type ]");
            return;
        }
    }

    /**
     * Carries out the reconnect set up by startDelayedConnectTimer. The ConnManager is looked up
     * when the task runs, not when it is scheduled.
     */
    public class DelayedConnectTask implements Runnable {
        private DelayedConnectTask() {
        }

        @Override
        public void run() {
            LogUtils.i("SyncTimerManager", "DelayedConnectTask");
            ConnManager connManager = LongLinkService.getInstance().getConnManager();
            if (connManager == null) {
                LogUtils.e("SyncTimerManager", "DelayedConnectTask: [ connManager=null ]");
                return;
            }
            connManager.connect();
        }
    }

    public class FlowControlTask implements Runnable {
        private FlowControlTask() {
        }

        @Override
        public void run() {
            LogUtils.i("SyncTimerManager", "FlowControlTask: [ flow control is over ]");

            // The flag and the stored record are cleared even when no ConnManager exists, so flow
            // control ends whether or not the connect below runs.
            ReconnCtrl.setFlowControl(false);

            SyncStore.init();
            Context context = AppContextHelper.getApplicationContext();
            SyncStore.remove(context, "flow_control");

            ConnManager connManager = LongLinkService.getInstance().getConnManager();
            if (connManager == null) {
                LogUtils.e("SyncTimerManager", "FlowControlTask: [ connManager=null ]");
                return;
            }
            connManager.connect();
        }
    }

    /**
     * Sends a heartbeat through the current ConnManager whenever the task scheduled by
     * startHeartBeatTimer runs.
     */
    public class HeartBeatTask implements Runnable {
        private HeartBeatTask() {
        }

        @Override
        public void run() {
            LogUtils.i("SyncTimerManager", "HeartBeatTask");
            ConnManager connManager = LongLinkService.getInstance().getConnManager();
            if (connManager == null) {
                LogUtils.e("SyncTimerManager", "HeartBeatTask: [ connManager=null ]");
                return;
            }
            connManager.sendHeartBeatPacket();
        }
    }

    /**
     * The mutable fields are filled in by startReplayCheckTimer; type selects which last-receive
     * time of ConnManager is compared with sendTimeMillis.
     */
    public class ReplyCheckTask implements Runnable {
        public final String type;
        public long sendTimeMillis;
        public int delay;

        public ReplyCheckTask(String type, long sendTimeMillis, int delay) {
            this.type = type;
            this.sendTimeMillis = sendTimeMillis;
            this.delay = delay;
        }

        @Override
        public void run() {
            LogUtils.i("SyncTimerManager", "ReplyCheckTask[ type=" + type + " ][ sendTimeMillis=" + sendTimeMillis
                    + " ][ delay=" + delay + " ]");
            ConnManager connManager = LongLinkService.getInstance().getConnManager();
            if (connManager == null) {
                LogUtils.e("SyncTimerManager", "ReplyCheckTask: [ connManager=null ]");
                return;
            }
            long lastTime;
            if ("typeHeartBeat".equals(type)) {
                lastTime = connManager.getLastRecvHeartBeatTime();
            } else if ("typeInit".equals(type)) {
                lastTime = connManager.getLastRecvInitReplyTime();
            } else {
                LogUtils.e("SyncTimerManager", "ReplyCheckTask: [ unknown type ][ type=" + type + " ]");
                return;
            }
            // A timeout means no reply was recorded at or after the send time. For example, a send
            // at 10000 with the last reply at 9000 times out, while a last reply at 10000 or 10500
            // passes.
            if (sendTimeMillis > lastTime) {
                LogUtils.e("SyncTimerManager", "ReplyCheckTask: Reply check Timeout" + "[ type=" + type
                        + " ][ sendTimeMillis=" + sendTimeMillis + " ][ lastTime=" + lastTime + " ]");
                // reply timeout
                StringBuilder extStr = new StringBuilder();
                extStr.append("replyTimeout ").append(type).append(" delay:").append(delay).append(" seconds");
                // Only the SPDY maintain type gets SpdyHelper.onReplyTimeout and the EXP_SPDY
                // event; any other type reports EXP_LL. The text reads, for example, "replyTimeout
                // typeHeartBeat delay:30 seconds".
                if (LinkType.SPDY == LinkManager.getImpl().chooseMaintainType()) {
                    SpdyHelper.onReplyTimeout();
                    MonitorSyncLink.monitorExp("EXP_SPDY", String.valueOf(System.currentTimeMillis()), extStr.toString(),
                            "" + ReconnCtrl.getConnSeq(), MonitorSyncLink.createNetAppStatMap());
                } else {
                    MonitorSyncLink.monitorExp("EXP_LL", String.valueOf(System.currentTimeMillis()), extStr.toString(),
                            "" + ReconnCtrl.getConnSeq(), MonitorSyncLink.createNetAppStatMap());
                }

                // The failure is counted before reconnecting, whatever the maintain type.
                ReconnCtrl.addFailCount();
                connManager.reconnect();
            }
        }
    }

    /**
     * Connects when the wait started by startSpdyWaitTimer runs out, unless stopSpdyWaitTimer or
     * clearAllTimers removed the task first.
     */
    public class SpdyWaitCheckTask implements Runnable {
        private SpdyWaitCheckTask() {
        }

        @Override
        public void run() {
            LogUtils.i("SyncTimerManager", "SpdyWaitCheckTask");
            ConnManager connManager = LongLinkService.getInstance().getConnManager();
            if (connManager == null) {
                LogUtils.e("SyncTimerManager", "SpdyWaitCheckTask: [ connManager=null ]");
                return;
            }
            connManager.connect();
        }
    }

    public class TimeOutTask implements Runnable {
        private TimeOutTask() {
        }

        @Override
        public void run() {
            // If any data was accepted since startConnectTimeOutTimer, IS_ACCEPT_DATA is true
            // again and the timeout is dropped.
            LogUtils.i("SyncTimerManager", "TimeOutTask,IS_ACCEPT_DATA:" + LinkConstants.IS_ACCEPT_DATA);
            // 该时间段内已经接收消息
            if (LinkConstants.IS_ACCEPT_DATA) {
                return;
            }

            // Marks the link unusable and records the timeout, which blocks
            // startConnectTimeOutTimer from rearming until the flag is cleared.
            LinkManager.getImpl().setLinkState(LinkState.NOT_AVAILABLE);
            LinkConstants.IS_LINK_TIMEOUT = true;
        }
    }
}
