// Stand-in for mPaaS multimedia's tool service: a file's local id is apml + the MD5 of its path;
// ids and paths are kept in SharedPreferences apm_local_ids, so an id is resolved later too.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class APMToolServiceImpl extends APMToolService {
    private SharedPreferences ids() {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences("apm_local_ids", Context.MODE_PRIVATE);
    }

    @Override
    public String encodeToLocalId(String path) {
        String localId = "apml" + MD5Util.getMD5String(path);
        saveIdWithPath(path, localId);
        return localId;
    }

    @Override
    public String decodeToPath(String localId) {
        return ids().getString(localId, null);
    }

    @Override
    public void saveIdWithPath(String path, String localId) {
        ids().edit().putString(localId, path).apply();
    }
}
