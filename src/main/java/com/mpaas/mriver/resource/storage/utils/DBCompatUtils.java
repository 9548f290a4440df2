/*
 * Applies step-by-step schema changes to the resource database when its version rises, adding
 * columns to the app, plugin and install tables. upgradeDatabase enters a switch at the old
 * version and falls through each later case, so every step from that version up to the 118 -> 119
 * step runs in order. Each column is added through DBUtils.safeExecSQL. It returns true once the
 * chain has run, and false when the version did not rise, when the old version is below 111, or
 * when an exception escapes.
 */
package com.mpaas.mriver.resource.storage.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
class DBCompatUtils {
    public DBCompatUtils() {
    }

    /**
     * 数据库版本变更，表结构变更进行兼容
     */
    @SuppressWarnings("fallthrough")
    public static boolean upgradeDatabase(final MPSQLiteDatabase db, final int oldVersion, final int newVersion) {
        RVLogger.d("MRV.AriverRes:DBHelper", "onVersionChange, oldVersion:" + oldVersion + ",newVersion:" + newVersion);

        // A downgrade or an unchanged version returns false without touching the schema.
        // newVersion is only compared here and does not limit which steps run below, so an upgrade
        // from 114 to 116 still applies every step through 118.
        if (newVersion > oldVersion) {
            // current version support compatibility upgrade
            // versions before 111 cannot be upgraded
            if (oldVersion < 111) {
                return false;
            }
            try {

                // The case order is the migration order. Entering at 114, for example, runs cases
                // 114, 115, 116, 117 and 118: it adds appkey to both tables, then origin, the
                // incremental-package columns, patch_info and scene, and returns true in the last
                // case. A new version needs a new case placed before that return so it falls
                // through the same way.
                switch (oldVersion){
                    // add column for version 111 -> 112
                    case 111:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 111 -> 112");
                        // safeExecSQL logs and swallows its own errors, so a failing ALTER, such
                        // as one for a column that already exists, neither stops the later steps
                        // nor reaches the catch below.
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "slogan" + " TEXT;");
                        // notice: DON'T add break !!!
                    // add column for version 112 -> 113
                    case 112:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 112 -> 113");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "reqmode" + " TEXT;");
                        // notice: DON'T add break !!!
                    // add column for version 113 -> 114
                    case 113:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 113 -> 114");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "template_app_id" + " TEXT;");
                        // notice: DON'T add break !!!
                    case 114:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 114 -> 115");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "appkey" + " TEXT;");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_plugin_table" + " add column " + "appkey" + " TEXT;");
                        // notice: DON'T add break !!!
                    case 115:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 115 -> 116");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "origin" + " TEXT;");
                        // notice: DON'T add break !!!
                    case 116:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 116 -> 117");
                        //增量资源
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "package_type" + " INTEGER;");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "new_package_url" + " TEXT;");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "new_package_size" + " BIGINT;");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "new_fallback_base_url" + " TEXT;");

                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_app_install_table" + " add column " + "installedPackageType" + " INTEGER;");

                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_plugin_table" + " add column " + "newPackageUrl" + " TEXT;");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_plugin_table" + " add column " + "newPackageSize" + " TEXT;");
                        // notice: DON'T add break !!!
                    case 117:
                        // This case also has no break and falls into the 118 step.
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 117 -> 118");
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_app_table" + " add column " + "patch_info" + " TEXT;");
                    case 118:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 118 -> 119");
                        //scene
                        DBUtils.safeExecSQL(db, "ALTER table " + "mriver_resource_plugin_table" + " add column " + "scene" + " TEXT;");
                        return true;
                    // An old version above 118 has no steps left and reports success.
                    default:
                        return true;
                }
            } catch (Exception e) {
                // Only something thrown outside safeExecSQL ends the chain here and turns it into
                // a false result.
                RVLogger.e("MRV.AriverRes:DBHelper", "onVersionChange exception!", e);
                return false;
            }
        }
        return false;
    }
}
