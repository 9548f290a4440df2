// Stand-in for mPaaS storage's SqliteOpenHelperManager: one database helper for each mini-program
// and user.
package com.alipay.android.phone.mobilesdk.storage.database.tinyapp;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SqliteOpenHelperManager {
    private static volatile SqliteOpenHelperManager instance;
    private final Context context;
    private final Map<String, EncryptOrmliteSqliteOpenHelper> helpers = new ConcurrentHashMap<>();

    private SqliteOpenHelperManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SqliteOpenHelperManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SqliteOpenHelperManager.class) {
                if (instance == null) {
                    instance = new SqliteOpenHelperManager(context);
                }
            }
        }
        return instance;
    }

    public EncryptOrmliteSqliteOpenHelper getSqliteOpenHelper(String appId, String userId) {
        String name = "tinyapp_" + appId + "_" + Integer.toHexString(userId.hashCode()) + ".db";
        return helpers.computeIfAbsent(name, n -> new EncryptOrmliteSqliteOpenHelper(context, n));
    }
}
