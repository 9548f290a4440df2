/*
 * Records, for each app, the installed version, package type and path, and the last update time,
 * as rows of the mriver_app_install_table ORMLite table. The app id is the primary key, so the
 * table holds at most one install record per app. The COL_ constants give query code the column
 * names, some of which differ from the field names.
 */
package com.mpaas.mriver.resource.storage.dbbean;

import androidx.annotation.Keep;

import com.alipay.mobile.framework.MpaasClassInfo;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

@MpaasClassInfo(
        BundleName = "com-mpaas-mriver-mriverresource",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":com-mpaas-mriver-mriverresource"
)
@DatabaseTable(tableName = "mriver_app_install_table")
@Keep
public class AppStatusBean {

    public static final String COL_VERSION = "version";
    public static final String COL_INSTALLED_PACKAGE_TYPE = "installedPackageType";
    public static final String COL_UPDATE_APP_TIME = "updateAppTime";
    public static final String COL_APPID = "appId";

    /**
     * The caller supplies this key; it is not generated. ORMLite uses it to find the row for
     * updates and deletes.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private String appId;

    /**
     * Stored under the column version, which is what COL_VERSION names, not under
     * installedVersion.
     */
    @DatabaseField(columnName = "version")
    private String installedVersion;

    @DatabaseField(columnName = "installedPackageType")
    private int installedPackageType;

    @DatabaseField
    private String installedPath;

    /**
     * Kept as text, so any ordering or comparison on this column compares strings, not numbers.
     */
    @DatabaseField(columnName = "updateAppTime")
    private String updateAppTime;

    public String getAppId() {
        return appId;
    }

    public int getInstalledPackageType() {
        return installedPackageType;
    }

    public String getInstalledPath() {
        return installedPath;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public String getUpdateAppTime() {
        return updateAppTime;
    }

    public void setAppId(String value) {
        appId = value;
    }

    public void setInstalledPackageType(int value) {
        installedPackageType = value;
    }

    public void setInstalledPath(String value) {
        installedPath = value;
    }

    public void setInstalledVersion(String value) {
        installedVersion = value;
    }

    public void setUpdateAppTime(String value) {
        updateAppTime = value;
    }
}
