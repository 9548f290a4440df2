// Stand-in for mPaaS storage's TinyAppCacheModel: one row of a mini-program's local storage.
package com.alipay.android.phone.mobilesdk.storage.database.tinyapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tiny_app_cache")
public class TinyAppCacheModel {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "key", index = true)
    private String key;
    @DatabaseField(columnName = "value")
    private String value;

    TinyAppCacheModel() {
    }

    public TinyAppCacheModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
