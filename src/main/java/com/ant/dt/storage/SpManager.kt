/*
 * Stores per-user boolean, int, long and string values in one private SharedPreferences file,
 * opened lazily and cached in sPref. Every key passes through realKey, so entries for different
 * user names do not collide. Readers return a fallback (false, -1 or "") and log when the
 * preference call throws, and writers return false after logging. Each writer takes a fresh editor
 * from getEditor and commits it with apply().
 */
package com.ant.dt.storage

import android.content.Context
import android.content.SharedPreferences
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.ant.dt.logger.Logger

object SpManager {
    /**
     * Cache for the preferences file, filled by the first getSharedPreference call and reused by
     * all later ones.
     */
    private var sPref: SharedPreferences? = null

    @JvmStatic
    fun allPrefs(): Map<String, *> {
        // Keys come back in their prefixed form, such as "alice_pin", and unlike the other readers
        // this call has no catch.
        return getSharedPreference().all
    }

    @JvmStatic
    fun getBooleanData(userName: String, key: String): Boolean {
        return try {
            // A key stored with another type makes getBoolean throw ClassCastException; that is
            // caught here and turned into false, the same as a missing key.
            getSharedPreference().getBoolean(realKey(userName, key), false)
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "getBooleanData failed: ${t.message}")
            false
        }
    }

    @JvmStatic
    fun getIntData(userName: String, key: String): Int {
        return try {
            // The fallback -1 is also returned for a missing key, so a stored -1 cannot be told
            // apart from absence.
            getSharedPreference().getInt(realKey(userName, key), -1)
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "getIntData failed: ${t.message}")
            -1
        }
    }

    @JvmStatic
    fun getLongData(userName: String, key: String): Long {
        return try {
            getSharedPreference().getLong(realKey(userName, key), -1)
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "getLongData failed: ${t.message}")
            -1
        }
    }

    /**
     * The launcher's application context opens the file the first time, and the result is stored
     * in sPref so later calls skip the lookup.
     */
    private fun getSharedPreference(): SharedPreferences = sPref ?: LauncherApplicationAgent.getInstance().applicationContext.getSharedPreferences(
        "ifaa_sp.xml", Context.MODE_PRIVATE).also { sPref = it  }

    @JvmStatic
    fun getStringData(userName: String, key: String): String {
        return try {
            // The elvis turns a null result into "", so callers never receive null.
            getSharedPreference().getString(realKey(userName, key), "") ?: ""
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "getStringData failed: ${t.message}")
            ""
        }
    }

    @JvmStatic
    fun putData(userName: String, key: String, data: String): Boolean {
        return try {
            with(getEditor()) {
                putString(realKey(userName, key), data)
                // apply() writes to disk asynchronously, so true means the in-memory edit was
                // made, not that the file was saved.
                apply()
                true
            }
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "putData failed: ${t.message}")
            false
        }
    }

    @JvmStatic
    fun putData(userName: String, key: String, data: Int): Boolean {
        return try {
            with(getEditor()) {
                putInt(realKey(userName, key), data)
                apply()
                true
            }
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "putData failed: ${t.message}")
            false
        }
    }

    @JvmStatic
    fun putData(userName: String, key: String, data: Long): Boolean {
        return try {
            with(getEditor()) {
                putLong(realKey(userName, key), data)
                apply()
                true
            }
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "putData failed: ${t.message}")
            false
        }
    }

    @JvmStatic
    fun putData(userName: String, key: String, data: Boolean): Boolean {
        return try {
            with(getEditor()) {
                putBoolean(realKey(userName, key), data)
                apply()
                true
            }
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "putData failed: ${t.message}")
            false
        }
    }

    @JvmStatic
    fun removeData(userName: String, key: String) {
        try {
            with(getEditor()) {
                // A key that is not present is a no-op for the editor, so removal needs no
                // existence check.
                remove(realKey(userName, key))
                apply()
            }
        } catch (t: Throwable) {
            Logger.error("dt_storage", "SpManager", "removeData failed: ${t.message}")
        }
    }

    private fun getEditor() = getSharedPreference().edit()

    private fun realKey(userName: String, key: String): String {
        // For example, user "alice" and key "pin" give "alice_pin".
        return "${userName}_$key"
    }
}
