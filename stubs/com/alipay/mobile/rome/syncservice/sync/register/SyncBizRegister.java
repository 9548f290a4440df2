// Stand-in for the sync service's SyncBizRegister: the businesses (and buckets) of one app that
// the sync server announced in its pushes: type code, name and dimension (user or device). While
// the dynamic business switch is off, no new business is taken.
package com.alipay.mobile.rome.syncservice.sync.register;

import android.text.TextUtils;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.mpaas.mobile.rome.syncservice.sync.register.Biz;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncBizRegister {
    private final Map<String, String> nameByType = new ConcurrentHashMap<>();
    private final Map<String, String> typeByName = new ConcurrentHashMap<>();
    private final Map<String, Biz.BizDimeEnum> dimeByName = new ConcurrentHashMap<>();
    private volatile boolean dynamicBizSwitch = true;

    SyncBizRegister() {
    }

    public void registerBiz(String bizType, String bizName, Boolean multiDevice, Integer principalIdType, Boolean persistent) {
        register(bizType, bizName, principalIdType);
    }

    public void registerBucket(String bucketType, String bucketName, Boolean multiDevice, Integer principalIdType) {
        register(bucketType, bucketName, principalIdType);
    }

    /** The name of a business type, or null when it is unknown. */
    public String getBizName(String bizType) {
        return bizType == null ? null : nameByType.get(bizType);
    }

    /** The type of a business name, or null when it is unknown. */
    public String getBizType(String bizName) {
        return bizName == null ? null : typeByName.get(bizName);
    }

    public Biz.BizDimeEnum getBizDime(String bizName) {
        Biz.BizDimeEnum dime = bizName == null ? null : dimeByName.get(bizName);
        return dime == null ? Biz.BizDimeEnum.NULL : dime;
    }

    public void setDynamicBizSwitch(boolean open) {
        dynamicBizSwitch = open;
    }

    private void register(String type, String name, Integer principalIdType) {
        if (!dynamicBizSwitch) {
            LogUtils.w("SyncBizRegister", "register: dynamic biz off [ name=" + name + " ]");
            return;
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return;
        }
        nameByType.put(type, name);
        typeByName.put(name, type);
        dimeByName.put(name, Biz.BizDimeEnum.getDime(principalIdType == null ? 0 : principalIdType));
    }
}
