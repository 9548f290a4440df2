/*
 * Maps one row of the app_common_store table: a key, its string value, a user id and two
 * timestamps, with an ORM-generated local id. Items compare equal by key alone, and saveToDB and
 * remove go through the AppStorageDao singleton, so saving reuses the row already stored under the
 * same key.
 */
package com.ant.dt.storage.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "app_common_store")
@Keep
public class StorageItem {

    public static final String COL_KEY_ID = "keyId";

    public static final String COL_USER_ID = "userId";

    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "value";
    public static final String COL_TIME = "time";
    public static final String COL_LATEST_TIME = "latestTime";

    @DatabaseField(generatedId = true)
    private int id; //本地id, 不需要对外

    @DatabaseField(columnName = StorageItem.COL_KEY)
    private String key;

    @DatabaseField(columnName = StorageItem.COL_VALUE)
    private String value;

    @DatabaseField(columnName = StorageItem.COL_USER_ID)
    private String userId;

    @DatabaseField(columnName = StorageItem.COL_TIME)
    private Long addTime;

    @DatabaseField(columnName = StorageItem.COL_LATEST_TIME)
    private Long latestTime;


    @Override
    public boolean equals(Object o) {
        // Equality looks only at key, matching the DAO's one-row-per-key rule; TextUtils.equals
        // also treats two null keys as equal.
        if (o instanceof StorageItem) {
            StorageItem other = (StorageItem) o;
            return TextUtils.equals(key, other.key);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes key alone to stay consistent with equals: 7 * 31 = 217 plus the key's hash, so a
        // null key hashes to 217.
        int result = 31;
        result = 7 * result + (key == null ? 0 : key.hashCode());
        return result;
    }

    public Long getAddTime() {
        return addTime;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Long getLatestTime() {
        return latestTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getValue() {
        return value;
    }

    public boolean remove(Context context) {
        // The ORM deletes by this object's id, so the item needs the id of its row, as one read
        // back from the database or saved before has.
        return AppStorageDao.getDao(context).delete(this);
    }

    public boolean saveToDB(Context context) {
        // The DAO first copies into this object the id of any row stored under this key, so saving
        // twice with one key keeps a single row.
        return AppStorageDao.getDao(context).createOrUpdate(this);
    }

    public StorageItem setAddTime(Long addTime) {
        this.addTime = addTime;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing and cannot be chained.
     */
    public void setId(int id) {
        this.id = id;
    }

    public StorageItem setKey(String key) {
        this.key = key;
        return this;
    }

    public StorageItem setLatestTime(Long latestTime) {
        this.latestTime = latestTime;
        return this;
    }

    public StorageItem setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public StorageItem setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return "StorageItem{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", userId='" + userId + '\'' +
                ", addTime=" + addTime +
                ", latestTime=" + latestTime + '}';
    }
}
