// Stand-in for the sync service's SyncInfoFileHelper: moves sync info from the shared file into a
// namespace's own file. The entries are copied once, while the new file is still empty.
package com.alipay.mobile.rome.syncservice.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;

import java.util.Map;

public class SyncInfoFileHelper {
    private SyncInfoFileHelper() {
    }

    public static synchronized void migrate(String fromFile, String toFile) {
        Context context = AppContextHelper.getApplicationContext();
        SharedPreferences to = context.getSharedPreferences(toFile, Context.MODE_PRIVATE);
        if (!to.getAll().isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = to.edit();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(fromFile, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                editor.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        editor.apply();
    }
}
