/*
 * Keeps string values by key in the app database through AppStorageDao and StorageItem, using the
 * context from EnvManager. An empty value is treated as a removal, and update is built as a delete
 * followed by insert.
 */
package com.ant.dt.storage

import com.ant.dt.base.EnvManager
import com.ant.dt.storage.db.AppStorageDao
import com.ant.dt.storage.db.StorageItem

class StorageServiceImpl : StorageService{
    override fun delete(key: String): Boolean {
        try {
            return AppStorageDao.getDao(EnvManager.context).deleteItem(key)
        } catch (t: Throwable) {
            // Failures are printed and fall through to return false.
            t.printStackTrace()
        }
        return false
    }

    override fun insert(key: String, value: String): Boolean {
        if (value.isEmpty()) {
            // Empty strings are never saved, so inserting "" removes any existing row for the key.
            return delete(key)
        }
        val item = StorageItem()
        item.setKey(key).setValue(value)
        return item.saveToDB(EnvManager.context)
    }

    override fun query(key: String): String? {
        try {
            return AppStorageDao.getDao(EnvManager.context).getItem(key)?.value
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    override fun update(key: String, newValue: String): Boolean {
        // The delete result is ignored, and the outcome of insert decides the return value.
        delete(key)
        return insert(key, newValue)
    }
}
