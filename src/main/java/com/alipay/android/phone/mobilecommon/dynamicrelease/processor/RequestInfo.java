/*
 * Holds one dynamic-release request's parameters and the transport Requests issued for it, so
 * those can later be cancelled together.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@MpaasClassInfo(ExportJarName="unknown", BundleName="android-phone-mobilecommon-dynamicrelease", Level="framework", Product="Native框架")
public class RequestInfo
{
  public String clientPosition;
  public IDynamicReleaseCallback callback = null;
  /**
   * Weak references keep held requests from being kept alive by this object; cleared ones are
   * skipped on cancel.
   */
  private List<WeakReference<Request>> requestList = new ArrayList<>();
  public List<String> resIds;
  public int token;
  public String trigger;
  public List<Integer> types;
  public int when;

  /**
   * Entries are never removed, so a second call cancels every still-reachable request again;
   * synchronization with holdRequest keeps the list from changing during iteration.
   */
  public synchronized void cancelRequest()
  {
    Iterator<WeakReference<Request>> iterator = requestList.iterator();
    while (iterator.hasNext())
    {
      WeakReference<Request> reference = iterator.next();
      if (reference != null)
      {
        Request request = reference.get();
        if (request != null)
          request.cancel();
      }
    }
  }

  public synchronized void holdRequest(Request request)
  {
    requestList.add(new WeakReference<>(request));
  }
}
