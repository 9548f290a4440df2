/*
 * Stores each business's sync key as a decimal string in Android SharedPreferences, with a
 * process-wide map in front as a read cache. getBizSkey and setBizSkey ask SyncRegisterInitializer
 * for the business's dimension. They then route to a user-scoped key (prefix + userId + "_" + biz)
 * or a device-scoped key (prefix + biz), filling in the current long-link user when no user id is
 * given. Every read, write and removal goes through getString, putString and removeString. Here
 * these ignore the namespace and use getCachedValue, putDefaultString and removeSyncKey, and
 * subclasses override them and the two prefix getters to change where keys live and how they are
 * named.
 */
package com.alipay.mobile.rome.syncservice.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.ExceptionLogHelper;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.common.SyncInfoFileHelper;
import com.mpaas.mobile.rome.syncservice.sync.register.Biz;
import com.alipay.mobile.rome.syncservice.sync.register.SyncRegisterInitializer;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractSyncKeyInfo
{
  /**
   * Static and keyed only by preference key, so every instance and subclass in the process shares
   * one entry per key name, whichever file that key was written to.
   */
  protected static final ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap();
  protected final Context context = AppContextHelper.getApplicationContext();
  /**
   * Volatile so that a preferences object reopened by one thread in the null checks below is seen
   * by others; those null checks reopen only the unsuffixed default file.
   */
  protected volatile SharedPreferences preferences;
  /**
   * Stays null when the no-argument constructor is used.
   */
  protected String syncFileName;
  
  public AbstractSyncKeyInfo()
  {
    this.preferences = this.context.getSharedPreferences("com.alipay.android.phone.rome.syncservice.syncinfo", Context.MODE_PRIVATE);
  }
  
  /**
   * Example: suffix "abc" gives the file name
   * "com.alipay.android.phone.rome.syncservice.syncinfo_abc"; migrate runs before that file is
   * opened.
   */
  public AbstractSyncKeyInfo(String fileSuffix)
  {
    this.syncFileName = ("com.alipay.android.phone.rome.syncservice.syncinfo" + "_" + fileSuffix);
    SyncInfoFileHelper.migrate("com.alipay.android.phone.rome.syncservice.syncinfo", this.syncFileName);
    this.preferences = this.context.getSharedPreferences(this.syncFileName, Context.MODE_PRIVATE);
    LogUtils.i("BaseSyncKeyInfo", "init sync key file [path=" + this.syncFileName + "]");
  }
  
  public String getDeviceIdPrefix()
  {
    return "deviceId_";
  }
  
  /**
   * USER reads the user key and DEVICE reads the device key. Any other dimension, including null,
   * tries the user key first and keeps it only if it is positive; otherwise it falls through to
   * the device key. Example: an unknown business whose stored user key is 0 returns its device
   * key.
   */
  public long getBizSkey(String biz, String userId, String namespace)
  {
    Biz.BizDimeEnum bizDime = SyncRegisterInitializer.getInstance(namespace).getBizDime(biz);
    if (Biz.BizDimeEnum.USER.equals(bizDime))
    {
      // A null or empty userId is replaced by the user id from LongLinkAppInfo.
      return getUserBizSkey(TextUtils.isEmpty(userId) ? LongLinkAppInfo.getInstance().getUserId() : userId, biz, namespace);
    }
    if (!Biz.BizDimeEnum.DEVICE.equals(bizDime))
    {
      LogUtils.e("BaseSyncKeyInfo", "getBizSkey: [ unknown biz ][ biz=" + biz + " ]");
      long userSyncKey = getUserBizSkey(TextUtils.isEmpty(userId) ? LongLinkAppInfo.getInstance().getUserId() : userId, biz, namespace);
      if (userSyncKey > 0L) {
        return userSyncKey;
      }
    }
    return getDeviceBizSkey(biz, namespace);
  }
  
  /**
   * Passing null makes user-dimension businesses resolve against the current long-link user.
   */
  public final long getDefaultUserBizSkey(String biz, String namespace)
  {
    return getBizSkey(biz, null, namespace);
  }
  
  /**
   * Returns 0 when the key is absent or empty; a non-numeric stored value makes Long.parseLong
   * throw, and that is not caught here.
   */
  public final long getDeviceBizSkey(String biz, String namespace)
  {
    String value = getString(getDeviceIdPrefix() + biz, namespace);
    if (!TextUtils.isEmpty(value)) {
      return Long.parseLong(value);
    }
    return 0L;
  }
  
  /**
   * apply() updates the in-memory preferences at once and writes to disk asynchronously; the cache
   * is then updated so getCachedValue sees the new value. Any exception is logged and reported as
   * false.
   */
  public final boolean putDefaultString(String key, String value)
  {
    try
    {
      if (this.preferences == null) {
        this.preferences = this.context.getSharedPreferences("com.alipay.android.phone.rome.syncservice.syncinfo", Context.MODE_PRIVATE);
      }
      this.preferences.edit().putString(key, value).apply();
      valueCache.put(key, value);
      return true;
    }
    catch (Exception e)
    {
      ExceptionLogHelper.logErrorWrapped("putString: [ Exception ", e, " ]", "BaseSyncKeyInfo");
    }
    return false;
  }
  
  public String getSyncKeyPrefix()
  {
    return "sync_";
  }
  
  /**
   * Reads through getCachedValue, not the namespace-aware getString, while markOldKeyHandled
   * writes through putString with a namespace.
   */
  public final boolean isOldKeyHandled()
  {
    return !TextUtils.isEmpty(getCachedValue("isOldkeyHandled"));
  }
  
  public final void markOldKeyHandled(String namespace)
  {
    putString("isOldkeyHandled", "handled", namespace);
  }
  
  /**
   * Example: userId "u1" and biz "B" read the key "sync_u1_B" in this class; an empty userId or a
   * missing value gives 0.
   */
  public final long getUserBizSkey(String userId, String biz, String namespace)
  {
    if (TextUtils.isEmpty(userId)) {
      return 0L;
    }
    String value = getString(getSyncKeyPrefix() + userId + "_" + biz, namespace);
    if (!TextUtils.isEmpty(value)) {
      return Long.parseLong(value);
    }
    return 0L;
  }
  
  /**
   * Unlike getBizSkey, a dimension that is neither USER nor DEVICE stores nothing and returns
   * false.
   */
  public boolean setBizSkey(String biz, long syncKey, String userId, String namespace)
  {
    Biz.BizDimeEnum bizDime = SyncRegisterInitializer.getInstance(namespace).getBizDime(biz);
    if (Biz.BizDimeEnum.USER.equals(bizDime)) {
      return setUserBizSkey(TextUtils.isEmpty(userId) ? LongLinkAppInfo.getInstance().getUserId() : userId, biz, syncKey, namespace);
    }
    if (Biz.BizDimeEnum.DEVICE.equals(bizDime)) {
      return setDeviceBizSkey(biz, syncKey, namespace);
    }
    LogUtils.e("BaseSyncKeyInfo", "setBizSkey: [ unknown biz ][ biz=" + biz + " ]");
    return false;
  }
  
  /**
   * The cache entry is dropped before the preference edit, so the next getCachedValue misses the
   * cache and reads the preference file.
   */
  public final void removeSyncKey(String key)
  {
    try
    {
      valueCache.remove(key);
      if (this.preferences == null) {
        this.preferences = this.context.getSharedPreferences("com.alipay.android.phone.rome.syncservice.syncinfo", Context.MODE_PRIVATE);
      }
      this.preferences.edit().remove(key).apply();
      return;
    }
    catch (Exception e)
    {
      ExceptionLogHelper.logErrorWrapped("putString: [ Exception ", e, " ]", "BaseSyncKeyInfo");
    }
  }
  
  public final boolean setDeviceBizSkey(String biz, long syncKey, String namespace)
  {
    return putString(getDeviceIdPrefix() + biz, String.valueOf(syncKey), namespace);
  }
  
  /**
   * Only a non-empty cached value counts as a hit; otherwise the preference file is read, and a
   * found value, even an empty one, is cached. Returns null when the key is in neither place.
   */
  public final String getCachedValue(String key)
  {
    String value = valueCache.get(key);
    if (!TextUtils.isEmpty(value)) {
      return value;
    }
    try
    {
      if (this.preferences == null) {
        this.preferences = this.context.getSharedPreferences("com.alipay.android.phone.rome.syncservice.syncinfo", Context.MODE_PRIVATE);
      }
      value = this.preferences.getString(key, null);
      if (value != null) {
        valueCache.put(key, value);
      }
    }
    catch (Exception e)
    {
      ExceptionLogHelper.logErrorWrapped("getString: [ Exception ", e, " ]", "BaseSyncKeyInfo");
    }
    return value;
  }
  
  /**
   * An empty userId writes nothing and returns false.
   */
  public final boolean setUserBizSkey(String userId, String biz, long syncKey, String namespace)
  {
    if (!TextUtils.isEmpty(userId)) {
      return putString(getSyncKeyPrefix() + userId + "_" + biz, String.valueOf(syncKey), namespace);
    }
    return false;
  }
  
  /**
   * The base getString, putString and removeString ignore namespace; SharedPrefSyncKeyInfo
   * overrides them.
   */
  public String getString(String key, String namespace)
  {
    return getCachedValue(key);
  }
  
  public boolean putString(String key, String value, String namespace)
  {
    return putDefaultString(key, value);
  }
  
  public void removeString(String key, String namespace)
  {
    removeSyncKey(key);
  }
}
