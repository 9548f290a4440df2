/*
 * Stores one version of a mini-program plugin for one user as a row of
 * mriver_resource_plugin_table. Each row holds package locations and sizes, developer and required
 * versions, scene, appkey, permission and extend data, and a last-used timestamp. ORMLite maps the
 * annotated fields reflectively, and the COL_ constants name the columns for query code. app_id,
 * version and user_id form one unique combination, so a user may hold several versions of the same
 * plugin but not the same version twice.
 */
package com.mpaas.mriver.resource.storage.dbbean;

import androidx.annotation.Keep;

import com.alipay.mobile.framework.MpaasClassInfo;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 小程序插件信息表
 */
@MpaasClassInfo(
        BundleName = "com-mpaas-mriver-mriverresource",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":com-mpaas-mriver-mriverresource"
)
@DatabaseTable(tableName = "mriver_resource_plugin_table")
@Keep
public class PluginInfoBean {

    public static final String COL_APP_ID = "app_id";
    public static final String COL_VERSION = "version";
    public static final String COL_SCENE = "scene";

    /**
     * The database assigns this on create and ORMLite writes it back. It serves only as the row
     * key; the plugin's identity is held by the three uniqueCombo columns.
     */
    @DatabaseField(generatedId = true, index = true)
    private int gId;

    /**
     * The three uniqueCombo fields together form a single UNIQUE constraint. Inserting a second
     * row with the same app_id, version and user_id is rejected by the database.
     */
    @DatabaseField(columnName = "app_id", uniqueCombo = true)
    private String appId;

    @DatabaseField(columnName = "version", uniqueCombo = true)
    private String version;

    @DatabaseField
    private String packageUrl;

    /**
     * Sizes are held as strings here, so callers must parse them before doing arithmetic on them.
     */
    @DatabaseField
    private String packageSize;

    @DatabaseField
    private String newPackageUrl;

    @DatabaseField
    private String newPackageSize;

    @DatabaseField
    private String developerVersion;

    @DatabaseField
    private String requireVersion;

    @DatabaseField(columnName = "scene")
    private String pluginScene;

    @DatabaseField
    private String extendInfo;

    @DatabaseField
    private String appkey;

    @DatabaseField
    private String permission;

    /**
     * This column is part of the unique combination but has no COL_ constant, so queries on it
     * must spell out user_id themselves.
     */
    @DatabaseField(columnName = "user_id", uniqueCombo = true)
    private String userId;

    /**
     * 该插件最后一次引入的时间
     */
    @DatabaseField
    private long lastUsedTime;

    /**
     * ORMLite needs a no-argument constructor to build beans while reading rows.
     */
    public PluginInfoBean() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public String getNewPackageSize() {
        return newPackageSize;
    }

    public String getNewPackageUrl() {
        return newPackageUrl;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getPermission() {
        return permission;
    }

    public String getPluginScene() {
        return pluginScene;
    }

    public String getRequireVersion() {
        return requireVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public int getgId() {
        return gId;
    }

    public void setAppId(String value) {
        appId = value;
    }

    public void setAppkey(String value) {
        appkey = value;
    }

    public void setDeveloperVersion(String value) {
        developerVersion = value;
    }

    public void setExtendInfo(String value) {
        extendInfo = value;
    }

    public void setLastUsedTime(long value) {
        lastUsedTime = value;
    }

    public void setNewPackageSize(String value) {
        newPackageSize = value;
    }

    public void setNewPackageUrl(String value) {
        newPackageUrl = value;
    }

    public void setPackageSize(String value) {
        packageSize = value;
    }

    public void setPackageUrl(String value) {
        packageUrl = value;
    }

    public void setPermission(String value) {
        permission = value;
    }

    public void setPluginScene(String value) {
        pluginScene = value;
    }

    public void setRequireVersion(String value) {
        requireVersion = value;
    }

    public void setUserId(String value) {
        userId = value;
    }

    public void setVersion(String value) {
        version = value;
    }

    public void setgId(int value) {
        gId = value;
    }

    /**
     * Leaves out userId, appkey, permission, extendInfo and lastUsedTime. Any null field appears
     * as the text null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PluginInfoBean{appId='");
        builder.append(appId).append("', version='");
        builder.append(version).append("', packageUrl='");
        builder.append(packageUrl).append("', packageSize='");
        builder.append(packageSize).append("', newPackageUrl='");
        builder.append(newPackageUrl).append("', newPackageSize='");
        builder.append(newPackageSize).append("', developerVersion='");
        builder.append(developerVersion).append("', requireVersion='");
        builder.append(requireVersion).append("', pluginScene='");
        return builder.append(pluginScene).append('}').toString();
    }
}
