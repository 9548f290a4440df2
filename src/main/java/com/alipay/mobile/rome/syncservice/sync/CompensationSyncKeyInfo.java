/*
 * Keeps compensation sync keys as JSON objects that map business names to sync keys: one record
 * per user ("compen_user_sync_key_" + userId) and one device record ("compen_device_sync_key").
 * Parallel "old" records hold string key/value pairs. Storage goes through the namespace-aware
 * getString, putString and removeString inherited from SharedPrefSyncKeyInfo. getBizSkey and
 * setBizSkey are overridden so the dimension from SyncRegisterInitializer picks the user record
 * for USER and the device record for everything else. Each update is a read-modify-write of the
 * whole JSON string. setBizSkey is synchronized on the instance and saveCompensationOldSyncKeyInfo
 * is not. The single instance is reached through getInstance and the nested Holder.
 */
package com.alipay.mobile.rome.syncservice.sync;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.ExceptionLogHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.common.SyncContextUtils;
import com.mpaas.mobile.rome.syncservice.sync.register.Biz;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompensationSyncKeyInfo
  extends SharedPrefSyncKeyInfo
{
  /**
   * The byte argument only lets Holder reach the private constructor.
   */
  public CompensationSyncKeyInfo(byte unused)
  {
    this();
  }
  
  private CompensationSyncKeyInfo() {}
  
  public static CompensationSyncKeyInfo getInstance()
  {
    return Holder.INSTANCE;
  }
  
  private static String getUserSyncKeyName(String userId)
  {
    return "compen_user_sync_key_" + userId;
  }
  
  private static String getOldUserSyncKeyName(String userId)
  {
    return "compen_old_user_sync_key_" + userId;
  }
  
  /**
   * Returns null for an empty userId, a missing record or JSON that fails to parse; the parse
   * failure is logged.
   */
  public final JSONObject getCompensationUserBizInfo(String userId, String namespace)
  {
    if (TextUtils.isEmpty(userId)) {
      return null;
    }
    try
    {
      String stored = getString(getUserSyncKeyName(userId), namespace);
      if (TextUtils.isEmpty(stored)) {
        return null;
      }
      return new JSONObject(stored);
    }
    catch (Exception e)
    {
      ExceptionLogHelper.logErrorWithPrefix(e, "getCompensationUserBizInfo: e=", "CompensationSyncKeyInfo");
    }
    return null;
  }
  
  /**
   * Unlike getCompensationUserBizInfo, malformed JSON reaches the caller as JSONException.
   */
  public final JSONObject getOldCompensationUserBizInfo(String userId, String namespace)
    throws JSONException
  {
    if (TextUtils.isEmpty(userId)) {
      return null;
    }
    String stored = getString(getOldUserSyncKeyName(userId), namespace);
    if (TextUtils.isEmpty(stored)) {
      return null;
    }
    return new JSONObject(stored);
  }
  
  /**
   * Malformed JSON is thrown to the caller, not logged.
   */
  public final JSONObject getOldCompensationDeviceBizInfo(String namespace)
    throws JSONException
  {
    String stored = getString("compen_old_device_sync_key", namespace);
    if (TextUtils.isEmpty(stored)) {
      return null;
    }
    return new JSONObject(stored);
  }
  
  public final JSONObject getCompensationDeviceBizInfo(String namespace)
  {
    try
    {
      String stored = getString("compen_device_sync_key", namespace);
      if (TextUtils.isEmpty(stored)) {
        return null;
      }
      return new JSONObject(stored);
    }
    catch (Exception e)
    {
      ExceptionLogHelper.logErrorWithPrefix(e, "getCompensationDeviceBizInfo: e=", "CompensationSyncKeyInfo");
    }
    return null;
  }
  
  /**
   * Example: biz "B", key 5 and a stored record {"A":3} write {"A":3,"B":5}. true is returned once
   * the JSON has been handed to putString, whatever putString returns.
   */
  @Override
  public final synchronized boolean setBizSkey(String biz, long syncKey, String userId, String namespace)
  {
    if (TextUtils.isEmpty(biz)) {
      return false;
    }
    try
    {
      // Every dimension other than USER, including null or unregistered, is written to the single
      // device record.
      if (SyncRegisterInitializer.getInstance(namespace).getBizDime(biz) == Biz.BizDimeEnum.USER)
      {
        if (TextUtils.isEmpty(userId))
        {
          // Falls back to SyncContextUtils's user id; if that is empty too, nothing is written.
          userId = SyncContextUtils.getUserId();
          if (TextUtils.isEmpty(userId)) {
            return false;
          }
        }
        String stored = getString(getUserSyncKeyName(userId), namespace);
        JSONObject syncKeys;
        if (TextUtils.isEmpty(stored)) {
          syncKeys = new JSONObject();
        } else {
          // Existing entries are kept. A stored string that is not valid JSON throws, so the
          // method returns false without writing.
          syncKeys = new JSONObject(stored);
        }
        syncKeys.put(biz, syncKey);
        putString(getUserSyncKeyName(userId), syncKeys.toString(), namespace);
      }
      else
      {
        String stored = getString("compen_device_sync_key", namespace);
        JSONObject syncKeys;
        if (TextUtils.isEmpty(stored)) {
          syncKeys = new JSONObject();
        } else {
          syncKeys = new JSONObject(stored);
        }
        syncKeys.put(biz, syncKey);
        putString("compen_device_sync_key", syncKeys.toString(), namespace);
      }
      return true;
    }
    catch (Exception e)
    {
      LogUtils.d("CompensationSyncKeyInfo", "setBizSkey: " + e);
      return false;
    }
  }
  
  /**
   * Overriding the prefixes makes the inherited helpers (getDeviceBizSkey, setDeviceBizSkey,
   * getUserBizSkey, setUserBizSkey) use "compen_" keys apart from the base "deviceId_" and "sync_"
   * keys. Example: setDeviceBizSkey("B", …) writes "compen_deviceId_B".
   */
  @Override
  public final String getDeviceIdPrefix()
  {
    return "compen_deviceId_";
  }
  
  /**
   * optLong gives 0 when the business has no entry; any exception is logged and also gives 0.
   */
  @Override
  public final long getBizSkey(String biz, String userId, String namespace)
  {
    if (TextUtils.isEmpty(biz)) {
      return 0L;
    }
    try
    {
      if (SyncRegisterInitializer.getInstance(namespace).getBizDime(biz) == Biz.BizDimeEnum.USER)
      {
        String stored = getString(getUserSyncKeyName(TextUtils.isEmpty(userId) ? SyncContextUtils.getUserId() : userId), namespace);
        if (TextUtils.isEmpty(stored)) {
          return 0L;
        }
        return new JSONObject(stored).optLong(biz);
      }
      String stored = getString("compen_device_sync_key", namespace);
      if (TextUtils.isEmpty(stored)) {
        return 0L;
      }
      return new JSONObject(stored).optLong(biz);
    }
    catch (Exception e)
    {
      ExceptionLogHelper.logErrorWithPrefix(e, "getBizSkey exp:", "CompensationSyncKeyInfo");
      return 0L;
    }
  }
  
  @Override
  public final String getSyncKeyPrefix()
  {
    return "compen_sync_";
  }
  
  /**
   * Clears both the current and the old device records.
   */
  public final void removeCompensationDeviceInfo(String namespace)
  {
    removeString("compen_device_sync_key", namespace);
    removeString("compen_old_device_sync_key", namespace);
  }
  
  /**
   * Clears both the current and the old record for this user.
   */
  public final void removeCompensationUserInfo(String userId, String namespace)
  {
    removeString(getUserSyncKeyName(userId), namespace);
    removeString(getOldUserSyncKeyName(userId), namespace);
  }
  
  /**
   * Skips the write when the key already holds an equal value. Example: a stored {"k":"1"} with
   * key "k" and value "1" is left as is, while value "2" rewrites it to {"k":"2"}.
   */
  public final void saveCompensationOldSyncKeyInfo(String userId, String key, String value, String namespace)
  {
    if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value))) {
      return;
    }
    try
    {
      // Without a user the entry goes to the device-level record
      if (TextUtils.isEmpty(userId))
      {
        String stored = getString("compen_old_device_sync_key", namespace);
        if (TextUtils.isEmpty(stored))
        {
          JSONObject syncKeys = new JSONObject();
          syncKeys.put(key, value);
          putString("compen_old_device_sync_key", syncKeys.toString(), namespace);
          return;
        }
        JSONObject syncKeys = new JSONObject(stored);
        // optString returns "" for a missing key and value is known to be non-empty, so a missing
        // key never counts as a match.
        if (TextUtils.equals(syncKeys.optString(key), value)) {
          return;
        }
        syncKeys.put(key, value);
        putString("compen_old_device_sync_key", syncKeys.toString(), namespace);
        return;
      }
      String stored = getString(getOldUserSyncKeyName(userId), namespace);
      if (TextUtils.isEmpty(stored))
      {
        JSONObject syncKeys = new JSONObject();
        syncKeys.put(key, value);
        putString(getOldUserSyncKeyName(userId), syncKeys.toString(), namespace);
        return;
      }
      JSONObject syncKeys = new JSONObject(stored);
      if (TextUtils.equals(syncKeys.optString(key), value)) {
        return;
      }
      syncKeys.put(key, value);
      putString(getOldUserSyncKeyName(userId), syncKeys.toString(), namespace);
    }
    catch (Exception e)
    {
      LogUtils.d("CompensationSyncKeyInfo", "saveCompensationOldSyncKeyInfo: " + e);
    }
  }
  
  // Lazily initialized singleton holder
  public static final class Holder
  {
    /**
     * Built on the first access to Holder, meaning the first getInstance call; JVM class
     * initialization runs this only once.
     */
    static final CompensationSyncKeyInfo INSTANCE = new CompensationSyncKeyInfo((byte)0);
  }
}
