/*
 * Persists key-value strings in private SharedPreferences files named "rv" plus the storage id, so
 * storage id "foo" uses file "rvfoo". Reads, writes and removals prefix each key with the current
 * user id, so users on one device keep separate values in the same file, while clear empties the
 * whole file. Every method first needs a process context and does nothing, or returns null,
 * without one.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 该proxy用于KV持久化存储的代理
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class NebulaKVStorageProxyImpl implements KVStorageProxy {

    /**
     * Used as the prefix when the account service reports a null or empty user id, so such values
     * share keys such as "empty_userid_token".
     */
    private static final String EMPTY_USERID = "empty_userid";

    private String getUserId() {
        // Looked up on each call, so a user switch takes effect on the next access.
        String userId = RVProxy.get(RVAccountService.class).getUserId();
        if (TextUtils.isEmpty(userId)) {
            return EMPTY_USERID;
        }
        return userId;
    }

    /**
     * 清空存储内容
     *
     * @param storageId 文件名
     */
    @Override
    public void clear(String storageId) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }
        // Clears every key in the file, those of all users, not just the current user's.
        SharedPreferences settings = context.getSharedPreferences("rv" + storageId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 获取指定key的value
     *
     * @param storageId 文件名
     * @param key       存储的key
     * @return 存储的value
     */
    @Override
    public String getString(String storageId, String key) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences settings = context.getSharedPreferences("rv" + storageId, Context.MODE_PRIVATE);
        // With user "u1" and key "token" the stored key is "u1_token"; a missing key returns ""
        // while a missing context returns null.
        String value = settings.getString(getUserId() + "_" + key, "");

        return value;
    }

    /**
     * 存储key和value到文件中
     *
     * @param storageId 文件名
     * @param key       存储的key
     * @param value     存储的value
     */
    @Override
    public void putString(String storageId, String key, String value) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("rv" + storageId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(getUserId() + "_" + key, value);
        // apply writes asynchronously, so the change is visible to getString at once but reaches
        // disk later.
        editor.apply();
    }

    /**
     * 移除value根据指定key
     *
     * @param storageId 文件名
     * @param key       存储的key
     */
    @Override
    public void remove(String storageId, String key) {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("rv" + storageId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same user prefix as putString, so only the current user's entry is removed.
        editor.remove(getUserId() + "_" + key);
        editor.apply();
    }
}
