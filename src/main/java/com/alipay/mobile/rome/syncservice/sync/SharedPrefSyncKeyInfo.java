/*
 * Adds namespaces to the sync-key store. The default namespace, as decided by
 * SyncContextUtils.isDefaultNamespace, still goes through the cached default-file methods of
 * AbstractSyncKeyInfo. Every other namespace gets its own preference file named
 * "com.alipay.android.phone.rome.syncservice.syncinfo_" + namespace, opened once and kept in a
 * static map. Reads and writes for non-default namespaces do not touch valueCache. A missing value
 * reads back as "", which callers' TextUtils.isEmpty checks treat like null.
 */
package com.alipay.mobile.rome.syncservice.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.ExceptionLogHelper;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.common.SyncContextUtils;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefSyncKeyInfo
  extends AbstractSyncKeyInfo
{
  // Preference files opened per namespace, keyed by namespace
  private static final Map<String, SharedPreferences> preferencesByName = new HashMap(1);
  
  public SharedPrefSyncKeyInfo() {}
  
  public SharedPrefSyncKeyInfo(String fileSuffix)
  {
    super(fileSuffix);
  }
  
  private static SharedPreferences getPreferences(String namespace)
  {
    return getCachedPreferences(namespace);
  }
  
  private SharedPreferences obtainPreferences(String namespace)
  {
    return getOrOpenPreferences(namespace);
  }
  
  private static SharedPreferences getCachedPreferences(String namespace)
  {
    return (SharedPreferences)preferencesByName.get(namespace);
  }
  
  /**
   * Holding the class lock across the lookup, the open and the put means concurrent callers across
   * all instances store one preferences object per namespace. Example: namespace "ns" opens
   * "com.alipay.android.phone.rome.syncservice.syncinfo_ns".
   */
  private SharedPreferences getOrOpenPreferences(String namespace)
  {
    SharedPreferences result;
    synchronized (SharedPrefSyncKeyInfo.class)
    {
      result = (SharedPreferences)preferencesByName.get(namespace);
      if (result == null)
      {
        result = this.context.getSharedPreferences("com.alipay.android.phone.rome.syncservice.syncinfo_" + namespace, Context.MODE_PRIVATE);
        preferencesByName.put(namespace, result);
      }
    }
    return result;
  }
  
  /**
   * Failures of any Throwable type are logged and returned as false.
   */
  @Override
  public final boolean putString(String key, String value, String namespace)
  {
    if (SyncContextUtils.isDefaultNamespace(namespace)) {
      return super.putString(key, value, namespace);
    }
    try
    {
      obtainPreferences(namespace).edit().putString(key, value).apply();
      return true;
    }
    catch (Throwable e)
    {
      LogUtils.e("BaseSyncKeyInfo", "putString: [ Exception " + e + " ]");
    }
    return false;
  }
  
  /**
   * Returns "" when the key is absent, when no preferences object is available, or when an
   * exception is logged.
   */
  @Override
  public final String getString(String key, String namespace)
  {
    if (SyncContextUtils.isDefaultNamespace(namespace)) {
      return super.getString(key, namespace);
    }
    try
    {
      SharedPreferences preferences = obtainPreferences(namespace);
      if (preferences == null) {
        return "";
      }
      return preferences.getString(key, "");
    }
    catch (Exception e)
    {
      ExceptionLogHelper.logErrorWrapped("getString: [ Exception ", e, " ]", "BaseSyncKeyInfo");
    }
    return "";
  }
  
  /**
   * The default namespace goes to removeSyncKey, which also drops the cache entry; other
   * namespaces only edit their own file.
   */
  @Override
  public final void removeString(String key, String namespace)
  {
    if (SyncContextUtils.isDefaultNamespace(namespace))
    {
      super.removeString(key, namespace);
      return;
    }
    try
    {
      obtainPreferences(namespace).edit().remove(key).apply();
      return;
    }
    catch (Throwable e)
    {
      LogUtils.e("BaseSyncKeyInfo", "removeSPKey: [ Exception " + e + " ]");
    }
  }
}
