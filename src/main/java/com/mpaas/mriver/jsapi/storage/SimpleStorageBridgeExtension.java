/*
 * Serves the mini program's local storage bridge calls (get, set, remove, clear and info) from a
 * per-app, per-user SQLite table of key/value rows reached through ORMLite. Each bridge handler
 * first resolves an (appId, userId) pair, then obtains the helper for that pair, records it in the
 * shared volatile field, and then locks on that helper while it queries or changes rows. Keys and
 * values are encrypted before storage only when a wireless security class is on the classpath and
 * the helper does not report its own security. The helper keeps a running size total that every
 * change adjusts by the string lengths of the rows it adds or removes. onInitialized loads per-app
 * size limits, and onFinalized closes the last helper recorded.
 */
package com.mpaas.mriver.jsapi.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.EncryptOrmliteSqliteOpenHelper;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.SqliteOpenHelperManager;
import com.alipay.android.phone.mobilesdk.storage.database.tinyapp.TinyAppCacheModel;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.util.MRResStringUtils;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 小程序本地存储模块
 */
public class SimpleStorageBridgeExtension extends SimpleBridgeExtension {
    /**
     * Log tag shared by every static and instance method here.
     */
    public static final String TAG = "SimpleStorageBridgeExtension";
    
    /**
     * Last helper handed to setOpenHelper or attachOpenHelper; onFinalized closes whichever one is
     * here, and it is volatile because IO threads write it and the close runnable reads it.
     */
    private volatile EncryptOrmliteSqliteOpenHelper sqliteOpenHelper;
    /**
     * Parsed per-app size limits, keyed by app id; it stays null when the configuration cannot be
     * parsed, and getStorageLimits then uses the defaults.
     */
    private JSONObject storageSizeConfig = null;
    /**
     * Chooses between closing the helper after delayCloseTime and closing it straight away in
     * onFinalized; it starts false and nothing shown here sets it.
     */
    private Boolean delayCloseEnabled = false;
    /**
     * Delay in milliseconds that onFinalized passes to postDelayed when delayed closing is on.
     */
    private long delayCloseTime = 0;

    /**
     * Static accessor so the anonymous runnables in onFinalized can read the helper field through
     * the outer instance.
     */
    public static EncryptOrmliteSqliteOpenHelper getOpenHelper(SimpleStorageBridgeExtension extension) {
        return extension.sqliteOpenHelper;
    }

    /**
     * Static accessor for the close delay, read only to build the log line after a delayed close.
     */
    public static long getDelayCloseTime(SimpleStorageBridgeExtension extension) {
        return extension.delayCloseTime;
    }

    /**
     * Records a helper without an error reply, because the null callback makes setOpenHelper skip
     * the JSON response; it returns false only when the helper is null.
     */
    public static boolean attachOpenHelper(SimpleStorageBridgeExtension extension, EncryptOrmliteSqliteOpenHelper openHelper) {
        return extension.setOpenHelper(openHelper, null);
    }

    /**
     * Closes the last recorded helper on the IO executor so that the database close never runs on
     * the calling thread. The helper is read again inside the runnable, so the close targets
     * whatever helper is recorded when the runnable actually runs.
     */
    @Override
    public void onFinalized() {
        RVLogger.d(TAG, "tinyapp enter onFinalized");
        RVLogger.d(TAG, "tinyapp will close enableAutoCloseDB = true");
        // In delayed mode a Handler on the calling thread's Looper waits delayCloseTime ms and
        // then hands the close to the IO executor. This depends on the calling thread having a
        // Looper.
        if (delayCloseEnabled) {
            Looper myLooper2 = Looper.myLooper();
            Handler mHandler = new Handler(myLooper2);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                        @Override
                        public void run() {
                            if (SimpleStorageBridgeExtension.getOpenHelper(SimpleStorageBridgeExtension.this) != null) {
                                SimpleStorageBridgeExtension.getOpenHelper(SimpleStorageBridgeExtension.this).close();
                                RVLogger.d(TAG, "delay tinyapp did close enableDelayCLoseDB = true\uFF0CdelayTime = " + SimpleStorageBridgeExtension.getDelayCloseTime(SimpleStorageBridgeExtension.this));
                            }
                        }
                    });
                }
            }, delayCloseTime);
            return;
        }
        // Immediate path: the close is queued on the IO executor, and the null check skips the
        // close when no storage call ever recorded a helper.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                if (SimpleStorageBridgeExtension.getOpenHelper(SimpleStorageBridgeExtension.this) != null) {
                    SimpleStorageBridgeExtension.getOpenHelper(SimpleStorageBridgeExtension.this).close();
                    RVLogger.d(TAG, "tinyapp did close enableDelayCLoseDB = false");
                }
            }
        });
    }

    /**
     * Reads the size limits once when the extension is set up, before any bridge call needs
     * getStorageLimits.
     */
    @Override
    public void onInitialized() {
        loadStorageSizeConfig();
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject params,
                                    @BindingNode(Page.class) Page page, @BindingNode(App.class) App app){
        RVLogger.d(TAG, "getTinyLocalStorage start");
        final long start = SystemClock.elapsedRealtime();
        // Only getStorageItem skips the page, since reads never push storage data to remote
        // debugging.
        boolean result = getStorageItem(app, params, callback);
        RVLogger.d(TAG, "getTinyLocalStorage end, success: " + result + ", cost: " + (SystemClock.elapsedRealtime() - start));
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorageInfo(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject params,
                                        @BindingNode(Page.class) Page page, @BindingNode(App.class) App app){
        RVLogger.d(TAG, "getTinyLocalStorageInfo start");
        final long start = SystemClock.elapsedRealtime();
        boolean result = getStorageInfo(app, callback);
        RVLogger.d(TAG, "getTinyLocalStorageInfo end, success: " + result + ", cost: " + (SystemClock.elapsedRealtime() - start));
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void removeTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject params,
                                        @BindingNode(Page.class) Page page, @BindingNode(App.class) App app){
        RVLogger.d(TAG, "removeTinyLocalStorage start");
        final long start = SystemClock.elapsedRealtime();
        boolean result = removeStorageItem(app, page, params, callback);
        RVLogger.d(TAG, "removeTinyLocalStorage end, success: " + result + ", cost: " + (SystemClock.elapsedRealtime() - start));
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject params,
                                        @BindingNode(Page.class) Page page, @BindingNode(App.class) App app){
        RVLogger.d(TAG, "setTinyLocalStorage start");
        final long start = SystemClock.elapsedRealtime();
        boolean result = setStorageItem(app, page, params, callback);
        RVLogger.d(TAG, "setTinyLocalStorage end, success: " + result + ", cost: " + (SystemClock.elapsedRealtime() - start));
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void clearTinyLocalStorage(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject params,
                                    @BindingNode(Page.class) Page page, @BindingNode(App.class) App app){
        RVLogger.d(TAG, "clearTinyLocalStorage start");
        final long start = SystemClock.elapsedRealtime();
        boolean result = clearStorage(app, page, callback);
        RVLogger.d(TAG, "clearTinyLocalStorage end, success: " + result + ", cost: " + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * 移除指定Key的数据(注意：存储的value大小会随着key的删除而减小，缓存的current_storage_size的大小也会随着改变)
     *
     * @param app       小程序
     * @param page      页面
     * @param param     {key: 小程序传进来的key}
     * @param callback  回调
     * @return true代表回调消息成功下发，false代表消息失败
     */
    private boolean removeStorageItem(App app, Page page, JSONObject param, BridgeCallback callback) {
        JSONObject errorObj;
        String key;
        List<TinyAppCacheModel> models;
        // A missing "key" and a key that is empty after JSONUtils.getString both produce error 2
        // with the same message, but they are logged differently.
        if (param.containsKey("key")) {
            key = JSONUtils.getString(param, "key", "");
            if (TextUtils.isEmpty(key)) {
                errorObj = new JSONObject();
                errorObj.put("success", false);
                errorObj.put("error", 2);
                errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
                callback.sendJSONResponse(errorObj);
                logStorageResult("", "removeTinyLocalStorage", key, false, 2, "invalid param key");
                return true;
            }
            // A null pair means resolveStorageOwner has already sent error 2, so this method only
            // returns.
            Pair<String, String> storagePair = resolveStorageOwner(app, callback, "removeTinyLocalStorage", key);
            if (storagePair == null) {
                return true;
            }
            // When the manager returns no helper, setOpenHelper replies with error 18 and the
            // method returns false. Otherwise the helper becomes the one onFinalized will close.
            EncryptOrmliteSqliteOpenHelper sqliteOpenHelper = getSqliteOpenHelper(storagePair.first, storagePair.second);
            //是否可以创建成功
            if (!setOpenHelper(sqliteOpenHelper, callback)) {
                return false;
            }
            // Locking on the helper serializes every storage call that gets the same helper
            // instance, so the query, delete and size update below happen as one step for that
            // database.
            synchronized (sqliteOpenHelper) {
                try {
                    // Rows store the encrypted key, so the lookup encrypts the incoming key first.
                    // The equality match can find a row only if encrypting the same key gives the
                    // same text each time.
                    String encryptedKey = encryptKey(key, sqliteOpenHelper);
                    Dao<TinyAppCacheModel, Integer> cacheDao = sqliteOpenHelper.getDao();
                    Where<TinyAppCacheModel, Integer> statementBuilder = cacheDao.queryBuilder().where();
                    statementBuilder.eq("key", encryptedKey);
                    models = cacheDao.query(statementBuilder.prepare());
                    // Removing a key that is not stored still counts as success with error 0, and
                    // the size total is left untouched.
                    if (0 == models.size()) {
                        JSONObject ret = new JSONObject();
                        ret.put("success", true);
                        ret.put("error", 0);
                        callback.sendJSONResponse(ret);
                        logStorageResult(storagePair.first, "removeTinyLocalStorage", key, true, 0, "remove success");
                        return true;
                    } else if (1 < models.size()) {
                        int length = 0;
                        for (TinyAppCacheModel model : models) {
                            length += model.getKey().length() + model.getValue().length();
                        }
                        // ORMLite deletes the whole list in one call, and the size total is
                        // adjusted only after the delete has succeeded without throwing.
                        cacheDao.delete(models);

                        JSONObject ret = new JSONObject();
                        ret.put("success", true);
                        ret.put("error", 0);
                        callback.sendJSONResponse(ret);
                        sqliteOpenHelper.updateCurrentSize(-length);
                        logStorageResult(storagePair.first, "removeTinyLocalStorage", key, true, 0, "remove success");
                        return true;
                    } else {
                        // Normal case with exactly one row. The length is taken from the model
                        // already in memory, so reading it after the delete still works. For a
                        // stored key of 24 characters and a value of 40, the total drops by 64.
                        cacheDao.delete(models.get(0));
                        int length = models.get(0).getKey().length() + models.get(0).getValue().length();

                        JSONObject ret = new JSONObject();
                        ret.put("success", true);
                        ret.put("error", 0);

                        callback.sendJSONResponse(ret);
                        sqliteOpenHelper.updateCurrentSize(-length);
                        // Only the single-row removal triggers sendStorageToRemoteDebug, which
                        // returns at once unless the app was started in debug or inspect mode.
                        sendStorageToRemoteDebug(storagePair, app, page);
                        logStorageResult(storagePair.first, "removeTinyLocalStorage", key, true, 0, "remove success");
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from encryption, the query or the delete ends up here as error
                    // 15. The method then returns false, and the size total is not changed.
                    errorObj = new JSONObject();
                    errorObj.put("success", false);
                    errorObj.put("error", 15);
                    errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_delete_exception));
                    callback.sendJSONResponse(errorObj);
                    logStorageError(storagePair.first, "removeTinyLocalStorage", key, 15, "exception ", e);
                    return false;
                }
            }
        } else {
            errorObj = new JSONObject();
            errorObj.put("success", false);
            errorObj.put("error", 2);
            errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
            callback.sendJSONResponse(errorObj);
            logStorageResult("", "removeTinyLocalStorage", "", false, 2, "invalid param key");
            return true;
        }
    }

    /**
     * 初始化openhelper
     *
     * @param ormliteSqliteOpenHelper 数据库帮助类
     * @param callback 回调函数
     * @return true代表建库成功，false代表建库失败
     */
    private boolean setOpenHelper(EncryptOrmliteSqliteOpenHelper ormliteSqliteOpenHelper, BridgeCallback callback) {
        // A null helper is the only failure this method detects; the error-18 reply is sent only
        // when there is a callback to send it through.
        if (ormliteSqliteOpenHelper == null) {
            if (callback != null) {
                JSONObject errorJson = new JSONObject();
                errorJson.put("success", false);
                errorJson.put("error", 18);
                errorJson.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_database_initialization_exception));
                callback.sendJSONResponse(errorJson);
            }
            return false;
        }
        // Overwrites the shared field every time, so with several owners in one session only the
        // most recent helper is the one onFinalized closes.
        this.sqliteOpenHelper = ormliteSqliteOpenHelper;
        return true;
    }

    /**
     * 获取到小程序的Id
     * 从Engine中获取到前端传过来的数据getStartParams
     *
     * @return 返回当前配置的小程序ID
     */
    private static String getAppId(App app) {
        // Resolves the storage owner id with this precedence: an embed or web-view tag wins, then
        // parentAppId, then appId. For example, embed_webview_flag "abc" gives "abc_embed", so
        // embedded pages get storage kept apart from the host app's id.
        if (null == app) {
            return "";
        }
        Bundle startParams = app.getStartParams();
        // parentAppId is read first, so an app with a parent shares the parent's storage unless a
        // tag applies.
        String appId = BundleUtils.getString(startParams, "parentAppId");
        String mTag = BundleUtils.getString(startParams, "embed_webview_flag");
        if (TextUtils.isEmpty(mTag)) {
            // 不是embed模式，解析MINI-PROGRAM-WEB-VIEW-TAG字段
            mTag = BundleUtils.getString(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
        }
        // A non-empty tag always overrides parentAppId. appId is consulted only when both the tag
        // and parentAppId are empty, and it can still be empty, which resolveStorageOwner rejects.
        if (!TextUtils.isEmpty(mTag)) {
            appId = mTag + "_embed";  //这里需要后缀区分
        } else if (TextUtils.isEmpty(appId)) {
            appId = BundleUtils.getString(startParams, "appId");
        }
        RVLogger.d(TAG, "appId = " + appId);
        return appId;
    }

    /**
     * 获取对应的用户ID
     *
     * @return String类型的用户ID
     */
    private static String getUserId() {
        // An empty user id makes resolveStorageOwner reject the call with error 2, so storage
        // always needs a known user.
        return MRAccountUtil.getUserId();
    }

    /**
     * 添加或替换本地缓存中的数据，写入前检查单条数据大小与总存储大小是否超出限制
     *
     * @param app      小程序
     * @param page     页面
     * @param param    {key : 小程序传进来的key的值，data: 小程序传进来的数据}
     * @param callback 回调
     * @return true代表消息成功下发，false代表消息下发失败
     */
    private boolean setStorageItem(App app, Page page, JSONObject param, BridgeCallback callback) {
        String data;
        String key;
        JSONObject errorObj;
        List<TinyAppCacheModel> models;
        // Validation runs in this order: key present and non-empty, then data present and
        // non-empty, then data parsing as a JSON object with a non-empty APDataStorage field. Each
        // failure returns error 2 before any database work.
        if (param.containsKey("key")) {
            key = JSONUtils.getString(param, "key", "");
            if (TextUtils.isEmpty(key)) {
                errorObj = new JSONObject();
                errorObj.put("success", false);
                errorObj.put("error", 2);
                errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
                callback.sendJSONResponse(errorObj);
                logStorageResult("", "setTinyLocalStorage", key, false, 2, "invalid param key");
                return true;
            }
            if (param.containsKey("data")) {
                data = JSONUtils.getString(param, "data", "");
                // A data that is present but empty gets the same error 2 as a missing one, and the
                // log line records the data instead of the key.
                if (TextUtils.isEmpty(data)) {
                    errorObj = new JSONObject();
                    errorObj.put("success", false);
                    errorObj.put("error", 2);
                    errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
                    callback.sendJSONResponse(errorObj);
                    logStorageResult("", "setTinyLocalStorage", data, false, 2, "invalid param data");

                    return true;
                }
                // record stays empty when parsing throws, when parseObject returns no object, or
                // when the field is missing, so the single check below covers all three.
                String record = "";
                try {
                    // 数据中必须包含 APDataStorage 字段
                    JSONObject jsonObject = JSON.parseObject(data);
                    record = JSONUtils.getString(jsonObject, "APDataStorage", "");
                } catch (Exception e) {
                    RVLogger.e(TAG, "get storage data error!! error = " + e.toString());
                }
                // Data that is not JSON is refused as data without the field.
                if (TextUtils.isEmpty(record)) {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("success", false);
                    errorJson.put("error", 2);
                    errorJson.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
                    callback.sendJSONResponse(errorJson);
                    logStorageResult("", "setTinyLocalStorage", data, false, 2, "invalid param data");
                    return true;
                }
                // The owner is resolved only after the parameters pass validation, so bad input
                // never opens a database.
                Pair<String, String> storagePair = resolveStorageOwner(app, callback, "setTinyLocalStorage", key);
                if (storagePair == null) {
                    return true;
                }
                // first is the single-item limit in KB and second is the total limit in MB, with
                // defaults of 200 and 10 when there is no config for this app.
                Pair<Integer, Integer> storageLimitSize = getStorageLimits(storagePair.first);
                EncryptOrmliteSqliteOpenHelper sqliteOpenHelper = getSqliteOpenHelper(storagePair.first, storagePair.second);
                //是否可以创建成功
                if (!setOpenHelper(sqliteOpenHelper, callback)) {
                    return false;
                }
                synchronized (sqliteOpenHelper) {
                    // The single-item check compares the raw data's character count, not its
                    // encrypted length. With the default 200 the cap is 204800 characters, and
                    // data of exactly that length is still accepted.
                    if (data.length() <= storageLimitSize.first * 1024) {
                        // Encryption falls back to plain text for both key and value if either
                        // encryption result is empty, so a stored row never mixes an encrypted key
                        // with a plain value.
                        Pair<String, String> keyAndValue = encryptKeyAndValue(key, data, sqliteOpenHelper);
                        String encryptKey = keyAndValue.first;
                        String encryptValue = keyAndValue.second;
                        // The size bookkeeping counts characters of the stored, possibly
                        // encrypted, strings, which can be longer than the original key and data.
                        int addLength = encryptKey.length() + encryptValue.length();
                        try {
                            Dao<TinyAppCacheModel, Integer> cacheDao = sqliteOpenHelper.getDao();
                            Where<TinyAppCacheModel, Integer> statementBuilder = cacheDao.queryBuilder().where();
                            statementBuilder.eq("key", encryptKey);
                            models = cacheDao.query(statementBuilder.prepare());
                            // One existing row: the projected total removes that row's length and
                            // adds the new one. With the default 10 MB limit the update is refused
                            // only when the projection exceeds 10485760, so reaching it exactly is
                            // allowed.
                            if (1 == models.size()) {
                                TinyAppCacheModel model = models.get(0);
                                int length = model.getKey().length() + model.getValue().length();
                                // Example: a current total of 10485000, an old row of 500 and a
                                // new row of 1200 give 10485700, which is under 10485760, so the
                                // replacement proceeds.
                                int sumLength = sqliteOpenHelper.getCurrentSize() - length + addLength;
                                if (sumLength > storageLimitSize.second * 1024 * 1024) {
                                    errorObj = new JSONObject();
                                    errorObj.put("success", false);
                                    errorObj.put("error", 12);
                                    errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_database_storage_limit_reached));

                                    callback.sendJSONResponse(errorObj);
                                    logStorageResult(storagePair.first, "setTinyLocalStorage", key, false, 12, "database reach max size,do not allow update");
                                    return true;
                                }
                                // The old rows are deleted before the insert, and -length is
                                // passed on, so the total is adjusted by the net change only if
                                // the insert reports creation.
                                cacheDao.delete(models);
                                // insertStorageItem sends the success or error reply itself; this
                                // method returns true whatever that insert reports.
                                insertStorageItem(page, app, callback, encryptKey, encryptValue, storagePair, sqliteOpenHelper, addLength, cacheDao, -length);
                                return true;
                            } else if (0 == models.size()) {
                                // New key: accepted only when the new total stays strictly below
                                // the limit, so a total landing exactly on 10485760 is refused
                                // here, although a replacement could reach it.
                                if (sqliteOpenHelper.getCurrentSize() + addLength < storageLimitSize.second * 1024 * 1024) {
                                    insertStorageItem(page, app, callback, encryptKey, encryptValue, storagePair, sqliteOpenHelper, addLength, cacheDao, 0);
                                } else {
                                    errorObj = new JSONObject();
                                    errorObj.put("success", false);
                                    errorObj.put("error", 12);
                                    errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_database_storage_limit_reached));
                                    callback.sendJSONResponse(errorObj);
                                    logStorageResult(storagePair.first, "setTinyLocalStorage", key, false, 12, "database reach max size,do not allow insert");
                                }
                            } else {
                                // Duplicate rows under this key are handled like a single
                                // replacement, but every duplicate's length is subtracted in the
                                // projection before the new row is counted.
                                errorObj = new JSONObject();
                                int deleteLength = 0;
                                for (TinyAppCacheModel model : models) {
                                    deleteLength += model.getKey().length() + model.getValue().length();
                                }
                                int sumLength = sqliteOpenHelper.getCurrentSize() - deleteLength + addLength;
                                if (sumLength > storageLimitSize.second * 1024 * 1024) {
                                    errorObj = new JSONObject();
                                    errorObj.put("success", false);
                                    errorObj.put("error", 12);
                                    errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_database_storage_limit_reached));
                                    callback.sendJSONResponse(errorObj);
                                    logStorageResult(storagePair.first, "setTinyLocalStorage", key, false, 12, "database reach max size,do not allow update");
                                    return true;
                                }

                                // All duplicates are removed first, so after the insert the key
                                // has exactly one row.
                                cacheDao.delete(models);
                                insertStorageItem(page, app, callback, encryptKey, encryptValue, storagePair, sqliteOpenHelper, addLength, cacheDao, -deleteLength);
                            }
                        } catch (SQLException e) {
                            // Only SQLException is caught here as error 13. Other runtime
                            // exceptions from the DAO or the encryption calls reach the caller
                            // uncaught.
                            errorObj = new JSONObject();
                            errorObj.put("success", false);
                            errorObj.put("error", 13);
                            errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_storage_exception));
                            callback.sendJSONResponse(errorObj);
                            logStorageError(storagePair.first, "setTinyLocalStorage", key, 13, "exception ", e);
                            return false;
                        }
                    } else {
                        // Error 14 carries the data length in the log. This branch reaches the
                        // shared return true below the if/else.
                        errorObj = new JSONObject();
                        errorObj.put("success", false);
                        errorObj.put("error", 14);
                        errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_length_exceeded));
                        callback.sendJSONResponse(errorObj);
                        logStorageResult(storagePair.first, "setTinyLocalStorage", key, false, 14, "param data length over 200k, length = " + data.length());
                    }
                    return true;
                }
            } else {
                errorObj = new JSONObject();
                errorObj.put("success", false);
                errorObj.put("error", 2);
                errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
                callback.sendJSONResponse(errorObj);
                logStorageResult("", "setTinyLocalStorage", "", false, 2, "invalid param data");
                return true;
            }
        } else {
            errorObj = new JSONObject();
            errorObj.put("success", false);
            errorObj.put("error", 2);
            errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
            callback.sendJSONResponse(errorObj);
            logStorageResult("", "setTinyLocalStorage", "", false, 2, "invalid param key");
            return true;
        }
    }

    /**
     * Keeps the earlier config when parsing yields null. The expected shape is a JSON object keyed
     * by app id whose entries hold "single" in KB and "total" in MB.
     */
    private void loadStorageSizeConfig() {
        String config = ConfigCenter.getStorageSizeConfig();
        JSONObject jsonObject = JSON.parseObject(config);
        if (jsonObject != null) {
            this.storageSizeConfig = jsonObject;
        }
    }

    /**
     * Returns the input unchanged unless the wireless security class exists and the helper lacks
     * its own security, and also when decryption throws or gives an empty result. Callers
     * therefore always get a string to return to JS.
     */
    private static String decryptValue(String encrypted, EncryptOrmliteSqliteOpenHelper sqliteOpenHelper) {
        long decryptTimeStart = System.currentTimeMillis();
        // hasWirelessSecurity caches its classpath probe, so the reflective lookup happens only on
        // the first call.
        if (hasWirelessSecurity()) {
            if (!sqliteOpenHelper.hasSecurity()) {
                String decryptValue = null;
                try {
                    // A Throwable is caught rather than only an Exception, so linkage errors from
                    // the optional security library also fall back to the stored text.
                    decryptValue = TaobaoSecurityEncryptor.decrypt(MRSetupComposer.current().getApplicationContext(), encrypted);
                } catch (Throwable t) {
                    RVLogger.w(TAG, "decrypt error" + t.toString());
                } finally {
                    // The finally block chooses the result, and because it also logs the elapsed
                    // milliseconds, timing is recorded on both success and failure.
                    if (TextUtils.isEmpty(decryptValue)) {
                        RVLogger.w(TAG, "decrypt failed");
                    } else {
                        encrypted = decryptValue;
                    }
                    long decryptTimeEnd = System.currentTimeMillis();
                    RVLogger.d(TAG, "decrypt coast: " + (decryptTimeEnd - decryptTimeStart));
                }
            } else {
                RVLogger.d(TAG, "already has security");
            }
        } else {
            RVLogger.d(TAG, "missing wireless security");
        }
        return encrypted;
    }

    /**
     * Same gating and fallback as decryptValue but for lookups. get and remove encrypt the key
     * this way, and its output has to match the key text that encryptKeyAndValue stored for the
     * same key.
     */
    private static String encryptKey(String key, EncryptOrmliteSqliteOpenHelper sqliteOpenHelper) {
        long setStore = System.currentTimeMillis();
        if (hasWirelessSecurity()) {
            if (!sqliteOpenHelper.hasSecurity()) {
                String encryptKey = null;
                try {
                    encryptKey = TaobaoSecurityEncryptor.encrypt(MRSetupComposer.current().getApplicationContext(), key);
                } catch (Throwable t) {
                    RVLogger.w(TAG, "encrypt error" + t.toString());
                } finally {
                    if (TextUtils.isEmpty(encryptKey)) {
                        RVLogger.w(TAG, "encrypt failed");
                    } else {
                        key = encryptKey;
                    }
                    long setStore1 = System.currentTimeMillis();
                    RVLogger.d(TAG, "encrypt coast: " + (setStore1 - setStore));
                }
            } else {
                RVLogger.d(TAG, "already has security");
            }
        } else {
            RVLogger.d(TAG, "missing wireless security");
        }
        return key;
    }

    /**
     * Encrypts the key and the value together so that both are used only if both succeed. A failed
     * value encryption therefore also keeps the key in plain text, and that plain key is what
     * lookups will then match against.
     */
    private static Pair<String, String> encryptKeyAndValue(String key, String value, EncryptOrmliteSqliteOpenHelper sqliteOpenHelper) {
        long encryptTimeStart = System.currentTimeMillis();
        if (hasWirelessSecurity()) {
            if (!sqliteOpenHelper.hasSecurity()) {
                String encryptKey = null;
                String encryptValue = null;
                try {
                    encryptKey = TaobaoSecurityEncryptor.encrypt(MRSetupComposer.current().getApplicationContext(), key);
                    encryptValue = TaobaoSecurityEncryptor.encrypt(MRSetupComposer.current().getApplicationContext(), value);
                } catch (Throwable t) {
                    RVLogger.w(TAG, "encrypt error" + t.toString());
                } finally {
                    // The check needs both results to be non-empty; any other outcome returns the
                    // original pair unchanged.
                    if (TextUtils.isEmpty(encryptKey) || TextUtils.isEmpty(encryptValue)) {
                        RVLogger.w(TAG, "encrypt failed");
                    } else {
                        key = encryptKey;
                        value = encryptValue;
                    }
                    long encryptTimeEnd = System.currentTimeMillis();
                    RVLogger.d(TAG, "encrypt coast: " + (encryptTimeEnd - encryptTimeStart));
                }
            } else {
                RVLogger.d(TAG, "already has security");
            }
        } else {
            RVLogger.d(TAG, "missing wireless security");
        }
        return new Pair<>(key, value);
    }

    /**
     * Writes the row with createOrUpdate and reports the outcome. replaceLength is zero or
     * negative: it is the length freed by the rows the caller deleted, so a successful insert
     * applies addLength + replaceLength to the size total in one update.
     */
    private void insertStorageItem(Page page, App app, BridgeCallback callback, String encryptKey, String encryptValue, Pair<String, String> storagePair, EncryptOrmliteSqliteOpenHelper sqliteOpenHelper, int addLength, Dao<TinyAppCacheModel, Integer> cacheDao, int replaceLength) throws SQLException {
        JSONObject errorObj;
        TinyAppCacheModel cacheModel = new TinyAppCacheModel(encryptKey, encryptValue);
        // Only a creation counts as success. If createOrUpdate updates an existing row instead,
        // error 13 is returned and the size total is left as it was.
        if (cacheDao.createOrUpdate(cacheModel).isCreated()) {
            errorObj = new JSONObject();
            errorObj.put("success", true);
            errorObj.put("error", 0);
            callback.sendJSONResponse(errorObj);
            logStorageResult(storagePair.first, "setTinyLocalStorage", encryptKey, true, 0, "key = " + encryptKey + " , data = " + encryptValue);
            // Example: replacing a 500-character row with a 1200-character one calls
            // updateCurrentSize(700). The update happens after the reply has been sent.
            sqliteOpenHelper.updateCurrentSize(addLength + replaceLength);
            sendStorageToRemoteDebug(storagePair, app, page);
        } else {
            errorObj = new JSONObject();
            errorObj.put("success", false);
            errorObj.put("error", 13);
            errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_storage_exception));

            callback.sendJSONResponse(errorObj);
            logStorageResult(storagePair.first, "setTinyLocalStorage", encryptKey, false, 13, "key = " + encryptKey + " , data = " + encryptValue + ", isCreate returns false");
        }
    }

    /**
     * Reads one key and replies with its decrypted value. A missing key gives error 11, and
     * duplicate rows are repaired while reading.
     */
    private boolean getStorageItem(App app, JSONObject param, BridgeCallback callback) {
        String key;
        JSONObject errorObj;
        List<TinyAppCacheModel> models;
        if (param.containsKey("key")) {
            key = JSONUtils.getString(param, "key", "");
            if (TextUtils.isEmpty(key)) {
                errorObj = new JSONObject();
                errorObj.put("success", false);
                errorObj.put("error", 2);
                errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
                callback.sendJSONResponse(errorObj);
                logStorageResult("", "getTinyLocalStorage", key, false, 2, "invalid param key");
                return true;
            }
            Pair<String, String> storagePair = resolveStorageOwner(app, callback, "getTinyLocalStorage", key);
            if (storagePair == null) {
                return true;
            }
            // isAppFirstPage is parsed but not used afterwards in this method.
            boolean isAppFirstPage = false;
            if (param.containsKey("isAppFirstPage") && param.getBoolean("isAppFirstPage") != null) {
                isAppFirstPage = param.getBoolean("isAppFirstPage");
            }
            EncryptOrmliteSqliteOpenHelper sqliteOpenHelper = getSqliteOpenHelper(storagePair.first, storagePair.second);
            //是否可以创建成功
            if (!setOpenHelper(sqliteOpenHelper, callback)) {
                return false;
            }
            synchronized (sqliteOpenHelper) {
                try {
                    String encryptedKey = encryptKey(key, sqliteOpenHelper);
                    Dao<TinyAppCacheModel, Integer> cacheDao = sqliteOpenHelper.getDao();
                    Where<TinyAppCacheModel, Integer> statementBuilder = cacheDao.queryBuilder().where();
                    statementBuilder.eq("key", encryptedKey);
                    models = cacheDao.query(statementBuilder.prepare());

                    // One match is the expected case; the value goes through decryptValue, which
                    // returns the stored text unchanged when decryption does not apply or fails.
                    if (1 == models.size()) {
                        JSONObject ret = new JSONObject();
                        ret.put("success", true);
                        ret.put("error", 0);
                        ret.put("data", decryptValue(models.get(0).getValue(), sqliteOpenHelper));
                        callback.sendJSONResponse(ret);
                        logStorageResult(storagePair.first, "getTinyLocalStorage", key, true, 0, "get data success");
                        return true;
                    } else if (0 == models.size()) {
                        JSONObject ret = new JSONObject();
                        ret.put("success", false);
                        ret.put("error", 11);
                        ret.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_no_such_entry));
                        callback.sendJSONResponse(ret);
                        logStorageResult(storagePair.first, "getTinyLocalStorage", key, false, 11, "there is no key");
                        return true;
                    } else {
                        // Duplicates: the last row in the query result is kept and returned, and
                        // all the other rows are deleted so that later reads find one row. The
                        // size total drops by the deleted rows' lengths.
                        TinyAppCacheModel model = models.remove(models.size() - 1);
                        JSONObject ret;
                        int deleteLength = 0;
                        for (TinyAppCacheModel deleteModel : models) {
                            deleteLength += deleteModel.getKey().length() + deleteModel.getValue().length();
                        }
                        // The deletion happens under the helper lock, so a concurrent set on the
                        // same helper cannot add a row between this query and the delete.
                        cacheDao.delete(models);

                        ret = new JSONObject();
                        ret.put("success", true);
                        ret.put("error", 0);
                        ret.put("data", decryptValue(model.getValue(), sqliteOpenHelper));
                        callback.sendJSONResponse(ret);
                        sqliteOpenHelper.updateCurrentSize(-deleteLength);
                        logStorageResult(storagePair.first, "getTinyLocalStorage", key, true, 0, "get data success, duplicate key, return new result, delete others");
                        return true;
                    }
                } catch (Exception e) {
                    JSONObject ret = new JSONObject();
                    ret.put("success", false);
                    ret.put("error", 18);
                    ret.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_query_exception));
                    callback.sendJSONResponse(ret);
                    logStorageError(storagePair.first, "getTinyLocalStorage", key, 18, "exception ", e);
                    return false;
                }
            }
        } else {
            errorObj = new JSONObject();
            errorObj.put("success", false);
            errorObj.put("error", 2);
            errorObj.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_required_parameter_empty));
            callback.sendJSONResponse(errorObj);
            logStorageResult("", "getTinyLocalStorage", "", false, 2, "invalid param key");
            return true;
        }
    }

    /**
     * 清空存储的缓存空间内容
     * @param app 小程序，用于获取存储所属的小程序ID
     * @param page 页面，用于远程调试时同步数据
     * @param callback 回调
     */
    private boolean clearStorage(App app, Page page, BridgeCallback callback) {
        // Clearing has no key, so an empty string is passed only for the log line.
        Pair<String, String> storagePair = resolveStorageOwner(app, callback, "clearTinyLocalStorage", "");
        if (storagePair == null) {
            return true;
        }
        EncryptOrmliteSqliteOpenHelper sqliteOpenHelper = getSqliteOpenHelper(storagePair.first, storagePair.second);
        //是否可以创建成功
        if (!setOpenHelper(sqliteOpenHelper, callback)) {
            return false;
        }
        synchronized (sqliteOpenHelper) {
            try {
                Dao<TinyAppCacheModel, Integer> cacheDao = sqliteOpenHelper.getDao();
                // Deletes every row returned by queryForAll, including any row kept under the
                // helper's current-size key, and then queries again.
                cacheDao.delete(cacheDao.queryForAll());
                // Rows still present after the first delete are deleted once more. Both branches
                // reply success with error 0, and the size total is never updated by this method.
                List<TinyAppCacheModel> models = cacheDao.queryForAll();
                if (models.size() > 0) {
                    cacheDao.delete(models);
                    JSONObject ret = new JSONObject();
                    ret.put("success", true);
                    ret.put("error", 0);
                    callback.sendJSONResponse(ret);
                } else {
                    final JSONObject ret = new JSONObject();
                    ret.put("success", true);
                    ret.put("error", 0);
                    callback.sendJSONResponse(ret);
                }
                logStorageResult(storagePair.first, "clearTinyLocalStorage", "", true, 0, "clear success");
                // Pushes the now-empty table to remote debugging when the app runs in debug or
                // inspect mode.
                sendStorageToRemoteDebug(storagePair, app, page);
            } catch (Exception e) {
                JSONObject ret = new JSONObject();
                ret.put("success", false);
                ret.put("error", 16);
                ret.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_clear_failed));
                callback.sendJSONResponse(ret);
                logStorageError(storagePair.first, "clearTinyLocalStorage", "", 16, "exception ", e);
                RVLogger.e(TAG, "clearTinyLocalStorage exception ", e);
                return false;
            }
            return true;
        }
    }

    /**
     * 获取键名列表与缓存空间大小限制
     * @param app 小程序
     * @param callback 回调
     */
    private boolean getStorageInfo(App app, BridgeCallback callback) {
        // Reports the decrypted key list, the current size in KB when known, and the total limit
        // in KB.
        Pair<String, String> storagePair = resolveStorageOwner(app, callback, "getTinyLocalStorageInfo", "");
        if (storagePair == null) {
            return true;
        }
        Pair<Integer, Integer> storageLimitSize = getStorageLimits(storagePair.first);
        EncryptOrmliteSqliteOpenHelper sqliteOpenHelper = getSqliteOpenHelper(storagePair.first, storagePair.second);
        //是否可以创建成功
        if (!setOpenHelper(sqliteOpenHelper, callback)) {
            return false;
        }
        synchronized (sqliteOpenHelper) {
            try {
                Dao<TinyAppCacheModel, Integer> cacheDao = sqliteOpenHelper.getDao();
                List<TinyAppCacheModel> models = cacheDao.queryForAll();
                ArrayList<String> keySet = new ArrayList<>();
                for (int i = 0; i < models.size(); i++) {
                    TinyAppCacheModel model = models.get(i);
                    // A row whose key equals the helper's current-size key can appear in the
                    // table; it is left out so that the size bookkeeping entry is never reported
                    // as a user key.
                    if (!model.getKey().equals(sqliteOpenHelper.getCurrentSizeKey())) {
                        keySet.add(decryptValue(model.getKey(), sqliteOpenHelper));
                    }
                }
                String[] keys = keySet.toArray(new String[keySet.size()]);
                // getCurrentSize is an int; it is widened to float so that the KB conversion below
                // keeps fractions.
                float currentSize = sqliteOpenHelper.getCurrentSize();
                // Rounds to two decimals. For example, 1536 gives 1.5, and 1000 gives 0.9765625 ×
                // 100 = 97.65, which rounds to 98 and becomes 0.98.
                float currentSizeKb = ((float) Math.round((currentSize / 1024) * 100)) / 100;

                JSONObject ret = new JSONObject();
                ret.put("success", true);
                ret.put("error", 0);
                ret.put("keys", keys);
                // A size of -1 leaves currentSize out of the reply, but the KB figure is still
                // computed and logged.
                if (currentSize != -1) {
                    ret.put("currentSize", currentSizeKb);
                }
                // Multiplying by 1024 twice and dividing by 1024 once turns the MB limit into KB,
                // so the default 10 is reported as 10240.
                ret.put("limitSize", storageLimitSize.second * 1024 * 1024 / 1024);
                callback.sendJSONResponse(ret);
                logStorageResult(storagePair.first, "getTinyLocalStorageInfo", "", true, 0, "all keys = " + Arrays.toString(keys) + ", current size = " + currentSizeKb + "kb, limit size = " + storageLimitSize.second * 1024 * 1024 / 1024 + "kb");
            } catch (Exception e) {
                JSONObject ret = new JSONObject();
                ret.put("success", false);
                ret.put("error", 17);
                ret.put("errorMessage", MRResStringUtils.getResString(R.string.mriverjsapi_get_info_failed));
                callback.sendJSONResponse(ret);
                logStorageError(storagePair.first, "getTinyLocalStorageInfo", "", 17, "exception ", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Gives back (appId, userId), or null after sending error 2 with a fixed message when either
     * is empty. Every bridge method returns straight away on null, so no database is opened for an
     * unknown owner.
     */
    private static Pair<String, String> resolveStorageOwner(App app, BridgeCallback callback, String method, String key) {
        String id = getAppId(app);
        if (TextUtils.isEmpty(id)) {
            JSONObject ret = new JSONObject();
            ret.put("success", false);
            ret.put("error", 2);
            ret.put("errorMessage", "tinyapp id is empty");
            callback.sendJSONResponse(ret);
            logStorageResult("", method, key, false, 2, "invalid appId");
            return null;
        }
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            JSONObject ret = new JSONObject();
            ret.put("success", false);
            ret.put("error", 2);
            ret.put("errorMessage", "user id is empty");
            callback.sendJSONResponse(ret);
            logStorageResult(id, method, key, false, 2, "invalid userId");
            return null;
        }
        RVLogger.d(TAG, "获取到的小程序ID为：" + id + "，获取到的用户ID为：" + userId);
        return new Pair<>(id, userId);
    }

    /**
     * Formats one debug log line per outcome. Callers pass an empty appId when the failure happens
     * before an owner is resolved.
     */
    private static void logStorageResult(String appId, String methodName, String key, boolean success, int error, String errorMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("appId = ").append(appId)
          .append(", method = ").append(methodName)
          .append(", key = ").append(key)
          .append(", success = ").append(success)
          .append(", error = ").append(error)
          .append(", errorMessage = ").append(errorMessage);
        RVLogger.d(TAG, sb.toString());
    }

    /**
     * Same layout as logStorageResult with success fixed to false, logged at error level with the
     * exception attached.
     */
    private static void logStorageError(String appId, String methodName, String key, int error, String errorMessage, Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append("appId = ").append(appId)
          .append(", method = ").append(methodName)
          .append(", key = ").append(key)
          .append(", success = false")
          .append(", error = ").append(error)
          .append(", errorMessage = ").append(errorMessage);
        RVLogger.e(TAG, sb.toString(), e);
    }

    /**
     * 将本地数据同步到调试页面。主要用于远程调试。
     */
    private void sendStorageToRemoteDebug(final Pair<String, String> storagePair, final App app, final Page page) {
        // Runs only after a successful set, a single-row removal or a clear. It returns at once
        // for a null app or when nbsource is neither "debug" nor "inspect", so normal runs pay no
        // extra cost.
        if (app == null) {
            return;
        }
        // nbsource is read from the app's start parameters, while the later push decision checks
        // the page.
        String nbsource = BundleUtils.getString(app.getStartParams(), "nbsource");
        if (!"debug".equals(nbsource) && !"inspect".equals(nbsource)) {
            return;
        }

        // The table is read on the IO executor, so the caller's reply is not delayed by this full
        // scan.
        final RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        executorService.getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                if (app == null) {
                    return;
                }
                if (storagePair == null || TextUtils.isEmpty(storagePair.first) || TextUtils.isEmpty(storagePair.second)) {
                    return;
                }
                // attachOpenHelper also replaces the shared helper field, so this background read
                // can change which helper onFinalized later closes.
                EncryptOrmliteSqliteOpenHelper ormliteSqliteOpenHelper = getSqliteOpenHelper(storagePair.first, storagePair.second);
                if (!attachOpenHelper(SimpleStorageBridgeExtension.this, ormliteSqliteOpenHelper)) {
                    return;
                }
                try {
                    JSONObject remoteMsg = new JSONObject();
                    Dao<TinyAppCacheModel, Integer> cacheDao = ormliteSqliteOpenHelper.getDao();
                    List<TinyAppCacheModel> models = cacheDao.queryForAll();
                    for (int i = 0; i < models.size(); i++) {
                        TinyAppCacheModel model = models.get(i);
                        // Keys and values are sent as stored, so with encryption active the
                        // debugger receives encrypted text. The current-size bookkeeping row is
                        // left out, as in getStorageInfo.
                        if (!model.getKey().equals(ormliteSqliteOpenHelper.getCurrentSizeKey())) {
                            remoteMsg.put(model.getKey(), model.getValue());
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", remoteMsg);
                    String appId = BundleUtils.getString(app.getStartParams(), "appId");
                    // The snapshot is sent only if a remote debug connection, a debug panel, or
                    // the isRemoteX flag is present for this page; otherwise the scan's result is
                    // dropped.
                    if (needSendToRemoteDebugOrVConsole(page)) {
                        RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole(page, "tinyAppRemoteDebug_storage", jsonObject.toJSONString());
                    }
                } catch (Exception e) {
                    RVLogger.d(TAG, "sendStorageMsgToRemoteDebug exception " + e);
                }
            }
        });
    }

    /**
     * Any one of three conditions is enough: a connected remote debugger, an existing debug panel,
     * or isRemoteXEnabled.
     */
    public static boolean needSendToRemoteDebugOrVConsole(Page page) {
        return RemoteDebugUtils.isRemoteDebugConnected(page)
                || RemoteDebugUtils.isDebugPanelExists(page)
                || isRemoteXEnabled(page);
    }

    /**
     * Requires a non-null page from a debug or inspect version. After that only the page's
     * isRemoteX start flag decides, and it defaults to false.
     */
    private static boolean isRemoteXEnabled(Page page) {
        if (page == null || (!RemoteDebugUtils.isDebugVersion(page) && !RemoteDebugUtils.isInspectVersion(page))) {
            RVLogger.d(TAG, "isRemoteDebugX Page is null or app is not debug version.");
            return false;
        }
        Bundle startParams = page.getStartParams();
        // A missing start-parameter bundle is treated the same as the flag being absent.
        return startParams != null ? BundleUtils.getBoolean(startParams, "isRemoteX", false) : false;
    }

    /**
     * Names of the bridge actions; they match the public handler method names above and the method
     * names written in the log lines.
     */
    public static final String GET_TINY_LOCAL_STORAGE = "getTinyLocalStorage";
    public static final String GET_TINY_LOCAL_STORAGE_INFO = "getTinyLocalStorageInfo";
    public static final String REMOVE_TINY_LOCAL_STORAGE = "removeTinyLocalStorage";
    public static final String SET_TINY_LOCAL_STORAGE = "setTinyLocalStorage";
    public static final String CLEAR_TINY_LOCAL_STORAGE = "clearTinyLocalStorage";

    /**
     * 获取当前存储大小
     *
     * @return 当前大小；参数为空时返回 -1，读取异常时返回 -2
     */
    public static int getCurrentStorageSize(String tinyAppId, String tinyUserId) {
        // Returns the helper's running total for the pair, -1 when either id is empty, and -2 when
        // obtaining the helper or reading the size throws, including a null helper.
        if (!TextUtils.isEmpty(tinyAppId) && !TextUtils.isEmpty(tinyUserId)) {
            try {
                return getSqliteOpenHelper(tinyAppId, tinyUserId).getCurrentSize();
            } catch (Throwable t) {
                RVLogger.e(TAG, "getCurrentStorageSize throws exception ", t);
                return -2;
            }
        }
        return -1;
    }

    /**
     * Gets the helper for the pair from the shared manager, using the application context from
     * MRAppUtil. Every storage call and the remote debug push go through here.
     */
    public static EncryptOrmliteSqliteOpenHelper getSqliteOpenHelper(String tinyAppConfig, String tinyUserId) {
        return SqliteOpenHelperManager.getInstance(MRAppUtil.getAppContext()).getSqliteOpenHelper(tinyAppConfig, tinyUserId);
    }

    /**
     * Cache for the classpath probe; both fields are static, so one check serves every extension
     * instance.
     */
    private static boolean wirelessSecurityChecked = false;
    private static boolean hasWirelessSecurityFlag = false;

    /**
     * Probes once for the wireless security class and caches the answer. The finally block marks
     * the check as done even when the lookup fails, so a missing library is never searched for
     * again.
     */
    public static boolean hasWirelessSecurity() {
        if (wirelessSecurityChecked) {
            return hasWirelessSecurityFlag;
        } else {
            try {
                // Class.forName throws ClassNotFoundException when the class is absent; that is an
                // Exception, so the catch records false.
                Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
                hasWirelessSecurityFlag = true;
            } catch (Exception e) {
                hasWirelessSecurityFlag = false;
            } finally {
                wirelessSecurityChecked = true;
            }
            return hasWirelessSecurityFlag;
        }
    }

    /**
     * Returns (single limit in KB, total limit in MB). It falls back to 200 and 10 when there is
     * no config or no entry for this app id.
     */
    private Pair<Integer, Integer> getStorageLimits(String tinyAppId) {
        int singleLimitSize = 200;
        int sumLimitSize = 10;

        JSONObject storageSizeConfigJSONObject = this.storageSizeConfig;
        if (storageSizeConfigJSONObject == null) {
            return new Pair<>(singleLimitSize, sumLimitSize);
        }
        Object tinyAppConfigObject = storageSizeConfigJSONObject.get(tinyAppId);
        if (tinyAppConfigObject == null) {
            return new Pair<>(singleLimitSize, sumLimitSize);
        }
        // The entry for this app is expected to be a JSON object; its "single" and "total" values
        // override the defaults.
        JSONObject limitSizeJSONObject = (JSONObject) storageSizeConfig.get(tinyAppId);
        Integer singleLimitSizeInteger = limitSizeJSONObject.getInteger("single");
        // A zero or missing value keeps the default, so a config of {"single":0,"total":20} still
        // allows 200 KB items within 20 MB.
        if (singleLimitSizeInteger != null && singleLimitSizeInteger != 0) {
            singleLimitSize = singleLimitSizeInteger;
        }
        Integer sumLimitSizeInteger = limitSizeJSONObject.getInteger("total");
        if (sumLimitSizeInteger != null && sumLimitSizeInteger != 0) {
            sumLimitSize = sumLimitSizeInteger;
        }
        return new Pair<>(singleLimitSize, sumLimitSize);
    }

    /**
     * Returns null, so this extension supplies no permission object of its own.
     */
    @Override
    public Permission permit() {
        return null;
    }
}
