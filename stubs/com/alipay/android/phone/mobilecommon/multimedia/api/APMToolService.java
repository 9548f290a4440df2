// Stand-in for mPaaS multimedia's APMToolService: local ids for files (apml + MD5 of the path).
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.mobile.framework.service.MicroService;

public abstract class APMToolService extends MicroService {
    public abstract String encodeToLocalId(String path);

    public abstract String decodeToPath(String localId);

    public abstract void saveIdWithPath(String path, String localId);
}
