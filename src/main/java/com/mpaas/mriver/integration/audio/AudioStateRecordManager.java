/*
 * Keeps the last playback position of selected audio URLs for each logged-in user, so playback can
 * resume later. Callers first mark a URL with recordUrl; asyncRecordWithFilter and asyncRemove
 * ignore any URL that is not marked, while asyncQuery reads without that check. All disk work runs
 * in order on one background HandlerThread, which reads and rewrites a JSON map of URL to
 * AudioStateRecord kept in SharedPreferences under a key built from the user id. The last written
 * user, URL and position stay in memory to thin out frequent progress updates, and each user's map
 * is trimmed to 30 entries by dropping the oldest.
 */
package com.mpaas.mriver.integration.audio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class AudioStateRecordManager {
    private static final String AUDIO_RECORD_KEY_PATTERN = "BEE_AUDIO_RECORD_%s";
    /**
     * Cap per user; pendingMaxReached removes an entry only when the map holds more than this.
     */
    private static int MAX_RECORD = 30;
    /**
     * Minimum distance between the saved position and a new one for the same user and URL before
     * another write is made.
     */
    private static final int RECORD_INTERVAL = 5000;
    private static final String SP_BEE_AUDIO_RECORD = "SP_BEE_AUDIO_RECORD";
    private static final String TAG = "jsapi:AudioStateRecordManager";
    /**
     * Created eagerly when the class loads, which also starts the worker thread.
     */
    static AudioStateRecordManager INSTANCE = new AudioStateRecordManager();
    /**
     * mCurrentTimeRecord, mUrlRecord and userIdRecord describe the last write, and they are read
     * and updated only inside tasks on mWorkHandler.
     */
    private int mCurrentTimeRecord;
    /**
     * URLs allowed to be recorded or removed; recordUrl fills this on the caller's thread, and it
     * is checked before any task is posted.
     */
    private Set<String> mNeedRecordUrlSet = new HashSet();
    private String mUrlRecord;
    private String userIdRecord;
    /**
     * Backed by a single looper thread, so queued tasks run one at a time in the order posted and
     * a write and a later query never overlap.
     */
    private Handler mWorkHandler;

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public interface AudioRecordCallback {
        void onQueryResult(AudioStateRecord audioStateRecord);
    }

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public static class AudioStateRecord {
        private static final String PATTERN = "usr=%s,current=%s,duration=%s,updateTime=%s";
        public int current;
        public int duration;
        public long updateTime;
        public String url;

        public String toString() {
            String url = this.url;
            int current = this.current;
            return "usr=" + url + ",current=" + current + ",duration=" + this.duration + ",updateTime=" + this.updateTime;
        }
    }

    private AudioStateRecordManager() {
        HandlerThread handlerThread = new HandlerThread("AudioStateRecordManagerWorkThread");
        handlerThread.start();
        this.mWorkHandler = new Handler(handlerThread.getLooper());
    }

    public static AudioStateRecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * True only for an exact repeat of the last write: the same user, the same URL and the very
     * same position.
     */
    private boolean isIgnore(String userId, String url, int currentPosition) {
        return TextUtils.equals(userId, this.userIdRecord) && TextUtils.equals(url, this.mUrlRecord) && currentPosition == this.mCurrentTimeRecord;
    }

    /**
     * A different user or URL always allows a write. Example with a saved position of 10000: 13000
     * differs by 3000 and is skipped, while 15000 or 5000 differ by 5000 and are written; Math.abs
     * makes backward seeks count the same way.
     */
    private boolean isIgnoreRecord(String userId, String url, int currentPos) {
        if (!TextUtils.equals(userId, this.userIdRecord) || !TextUtils.equals(url, this.mUrlRecord)) {
            return false;
        }
        int diff = currentPos - this.mCurrentTimeRecord;
        if (Math.abs(diff) >= RECORD_INTERVAL) {
            return false;
        }
        RVLogger.d(TAG, "Ignore record when interval = " + diff + ", position = " + currentPos);
        return true;
    }

    /**
     * When the map is over the cap, scans for the smallest updateTime and removes that URL,
     * keeping the first one met on a tie. Each write adds at most one entry, so a single removal
     * brings 31 entries back to 30.
     */
    private void pendingMaxReached(Map<String, AudioStateRecord> recordMap) {
        String recordUrl = "";
        if (recordMap.size() > MAX_RECORD) {
            long updateTime = Long.MAX_VALUE;
            for (Map.Entry<String, AudioStateRecord> entry : recordMap.entrySet()) {
                AudioStateRecord item = entry.getValue();
                if (updateTime > item.updateTime) {
                    recordUrl = item.url;
                    updateTime = item.updateTime;
                }
            }
            if (!TextUtils.isEmpty(recordUrl)) {
                recordMap.remove(recordUrl);
            }
        }
    }

    /**
     * Returns null for an empty user id or URL, or when the user's map has no entry for the URL.
     */
    private AudioStateRecord query(String userId, String url) {
        RVLogger.d(TAG, "query:### " + userId + " " + url);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(url)) {
            Map<String, AudioStateRecord> recordMap = queryFromDisk(userId);
            if (recordMap != null) {
                AudioStateRecord record = recordMap.get(url);
                RVLogger.d(TAG, "query:### Get record from cache, record=" + record);
                return record;
            }
            RVLogger.d(TAG, "query:### No disk cache found, return null.");
        }
        return null;
    }

    private Map<String, AudioStateRecord> queryFromDisk(String userId) {
        RVLogger.d(TAG, "queryFromDisk:###");
        String key = String.format(AUDIO_RECORD_KEY_PATTERN, userId);
        // A missing key yields an empty, mutable map, and callers modify it in place.
        String val = LauncherApplicationAgent.getInstance().getSharedPreferences(SP_BEE_AUDIO_RECORD, Context.MODE_MULTI_PROCESS).getString(key, "");
        RVLogger.d(TAG, "queryFromDisk:###key=" + key + ", val=" + val);
        Map<String, AudioStateRecord> records = new HashMap<>();
        if (!TextUtils.isEmpty(val)) {
            // The anonymous TypeReference subclass keeps the generic type for fastjson, so the
            // values come back as AudioStateRecord objects.
            records = JSON.parseObject(val, new TypeReference<Map<String, AudioStateRecord>>() {
            });
        }
        RVLogger.d(TAG, "queryFromDisk:### return records = " + records);
        return records;
    }

    /**
     * Reads, changes and rewrites the whole map for the user: a record for the same URL replaces
     * the old one, and the cap is applied before saving. Records without a user id or URL are
     * dropped.
     */
    private void record(String userId, AudioStateRecord item) {
        RVLogger.d(TAG, new StringBuilder().append("record:###").append(userId).append(item == null ? "NULL" : item.toString()).toString());
        if (!TextUtils.isEmpty(userId) && item != null && !TextUtils.isEmpty(item.url)) {
            Map<String, AudioStateRecord> records = queryFromDisk(userId);
            records.put(item.url, item);
            pendingMaxReached(records);
            syncToDisk(userId, records);
        }
    }

    /**
     * Runs before the write, so the next filter check compares against this position.
     */
    private void recordLatest(String userId, int position, String url) {
        this.mCurrentTimeRecord = position;
        this.mUrlRecord = url;
        this.userIdRecord = userId;
    }

    private void syncToDisk(String userId, Map<String, AudioStateRecord> records) {
        RVLogger.d(TAG, "syncToDisk:### start");
        String key = String.format(AUDIO_RECORD_KEY_PATTERN, userId);
        String json = JSON.toJSONString(records);
        // commit blocks until the value is written; every caller of syncToDisk runs on the worker
        // thread, so the caller's thread does not wait for it.
        LauncherApplicationAgent.getInstance().getSharedPreferences(SP_BEE_AUDIO_RECORD, Context.MODE_MULTI_PROCESS).edit().putString(key, json).commit();
        RVLogger.d(TAG, "syncToDisk:###key=" + key + ", json=" + json);
        RVLogger.d(TAG, "syncToDisk:### finish");
    }

    /**
     * The callback runs on the worker thread, not on the caller's thread, and gets null when no
     * user id is available or no record exists for the URL.
     */
    public void asyncQuery(final String url, final AudioRecordCallback callback) {
        this.mWorkHandler.post(new Runnable() {
            public void run() {
                AudioStateRecord record = null;
                RVLogger.d(AudioStateRecordManager.TAG, "asyncQuery:### running.");
                String userId = LoggerFactory.getLogContext().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    record = AudioStateRecordManager.this.query(userId, url);
                } else {
                    RVLogger.w(AudioStateRecordManager.TAG, "Get userId failed.");
                }
                if (callback != null) {
                    callback.onQueryResult(record);
                }
                RVLogger.d(AudioStateRecordManager.TAG, "asyncQuery:### finish.");
            }
        });
    }

    public void asyncRecordWithFilter(final String url, final int duration, final int currentPosition) {
        if (TextUtils.isEmpty(url)) {
            RVLogger.d(TAG, "Invalid param, ignore");
        } else if (!this.mNeedRecordUrlSet.contains(url)) {
            RVLogger.d(TAG, "Not in record set,ignore.");
        } else {
            this.mWorkHandler.post(new Runnable() {
                public void run() {
                    RVLogger.d(AudioStateRecordManager.TAG, "asyncRecordWithFilter:### running");
                    try {
                        String userId = LoggerFactory.getLogContext().getUserId();
                        if (TextUtils.isEmpty(userId)) {
                            RVLogger.w(AudioStateRecordManager.TAG, "Get userId failed.");
                        } else if (AudioStateRecordManager.this.isIgnore(userId, url, currentPosition)) {
                            RVLogger.d(AudioStateRecordManager.TAG, "Ignore same record request.");
                        } else if (duration - currentPosition <= 1000 || !AudioStateRecordManager.this.isIgnoreRecord(userId, url, currentPosition)) {
                            AudioStateRecordManager.this.recordLatest(userId, currentPosition, url);
                            AudioStateRecord item = new AudioStateRecord();
                            item.updateTime = System.currentTimeMillis();
                            item.current = currentPosition;
                            item.url = url;
                            item.duration = duration;
                            AudioStateRecordManager.this.record(userId, item);
                        }
                    } catch (Throwable e) {
                        RVLogger.e(AudioStateRecordManager.TAG, e);
                    }
                    RVLogger.d(AudioStateRecordManager.TAG, "asyncRecordWithFilter:### finish");
                }
            });
        }
    }

    public void asyncRemove(final String url) {
        if (!this.mNeedRecordUrlSet.contains(url)) {
            RVLogger.d(TAG, "Not in record set,ignore..");
        } else {
            this.mWorkHandler.post(new Runnable() {
                public void run() {
                    RVLogger.d(AudioStateRecordManager.TAG, "asyncRemove:### running.");
                    try {
                        String userId = LoggerFactory.getLogContext().getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            Map<String, AudioStateRecord> recordMap = AudioStateRecordManager.this.queryFromDisk(userId);
                            AudioStateRecord tobeDeleteItem = recordMap.remove(url);
                            // Storage is rewritten only when an entry was actually removed.
                            if (tobeDeleteItem != null) {
                                AudioStateRecordManager.this.syncToDisk(userId, recordMap);
                            }
                            RVLogger.d(AudioStateRecordManager.TAG, "Remove record = " + (tobeDeleteItem == null ? "Null" : tobeDeleteItem.toString()));
                        } else {
                            RVLogger.w(AudioStateRecordManager.TAG, "Get userId failed.");
                        }
                    } catch (Throwable e) {
                        RVLogger.e(AudioStateRecordManager.TAG, e);
                    }
                    RVLogger.d(AudioStateRecordManager.TAG, "asyncRemove:### finish.");
                }
            });
        }
    }

    /**
     * Empty URLs are not added, so null never enters the set.
     */
    public void recordUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            RVLogger.d(TAG, "Mark record audio url = " + url);
            this.mNeedRecordUrlSet.add(url);
        }
    }
}
