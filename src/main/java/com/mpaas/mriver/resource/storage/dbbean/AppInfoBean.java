/*
 * Maps one row of the mriver_resource_app_table ORMLite table to a bean holding an app's id and
 * version, package URLs and sizes, display text, patch data and assorted integer flags. ORMLite
 * reads and writes the annotated fields reflectively, while callers go through the getters and
 * setters and use the COL_ constants to name columns in queries. Most columns take their field's
 * name. Four fields with a local_ prefix are mapped by columnName to shorter column names, so
 * their Java name and column name differ.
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
@DatabaseTable(tableName = "mriver_resource_app_table")
@Keep
public class AppInfoBean {

    /**
     * These strings must equal the stored column names. COL_PACKAGE_TYPE, COL_SCENE and
     * COL_CUBE_DEGRADE_VERSIONS match the columnName values of the renamed local_ fields, so
     * queries built from them reach those columns.
     */
    public static final String COL_APP_ID = "app_id";
    public static final String COL_VERSION = "version";
    public static final String COL_PACKAGE_TYPE = "package_type";
    public static final String COL_SCENE = "scene";
    public static final String COL_TEMPLATE_APPID = "template_app_id";
    public static final String COL_PATCHED_VERSION = "patched_version";
    public static final String COL_PATCH = "patch";
    public static final String COL_LOCAL_REPORT = "local_report";
    public static final String COL_CUBE_DEGRADE_VERSIONS = "cube_degrade_versions";
    public static final String COL_NBAPPTYPE = "nbapptype";

    /**
     * The database assigns this id when a row is created, and ORMLite writes it back into the
     * field. It is the table's only key, so the mapping itself allows two rows with the same
     * app_id.
     */
    @DatabaseField(generatedId = true, unique = true, index = true)
    private int nbId;

    @DatabaseField
    private String app_id;

    @DatabaseField
    private String version;

    @DatabaseField
    private String main_url;

    @DatabaseField
    private String sub_url;

    @DatabaseField
    private String extend_info;

    @DatabaseField
    private String name;

    @DatabaseField
    private String slogan;

    @DatabaseField
    private String icon_url;

    @DatabaseField
    private String appkey;

    /**
     * Stored in the user_id column; the local_ prefix exists only on the Java side.
     */
    @DatabaseField(columnName = "user_id")
    private String local_user_id;

    /**
     * Stored in package_type and defaults to 0 until set. It is read through getColPacakgeType and
     * written through setColPackageType, whose spellings differ.
     */
    @DatabaseField(columnName = "package_type")
    private int local_packageType;

    @DatabaseField(columnName = "nbl_id")
    private String nbl_id;

    @DatabaseField
    private String fallback_base_url;

    @DatabaseField
    private String plugins;

    @DatabaseField
    private String third_platform;

    @DatabaseField
    private String template_app_id;

    @DatabaseField
    private String release_type;

    @DatabaseField
    private String app_dsec;

    /**
     * Package sizes here are longs and default to 0 when unset, whereas PluginInfoBean keeps its
     * sizes as strings.
     */
    @DatabaseField
    private long size;

    @DatabaseField
    private String package_url;

    @DatabaseField
    private String new_package_url;

    @DatabaseField
    private long new_package_size;

    @DatabaseField
    private String new_fallback_base_url;

    @DatabaseField
    private String origin;

    /**
     * Public as well as wrapped by a getter and setter, so it can be changed directly. The same
     * holds for package_nick and app_type.
     */
    @DatabaseField
    public int app_channel;

    @DatabaseField
    private String api_permission;

    /**
     * Stored in the scene column and exposed as getScene and setScene without the local_ prefix.
     */
    @DatabaseField(columnName = "scene")
    private String local_scene;

    @DatabaseField
    public String package_nick;

    @DatabaseField
    private String nbapptype;

    /**
     * Unlike the other local_ fields, this one has no columnName, so its column is named
     * local_report, which is the value of COL_LOCAL_REPORT.
     */
    @DatabaseField
    private int local_report;

    /**
     * Stored in cube_degrade_versions and accessed through getCubeDegradeVersions and
     * setCubeDegradeVersions.
     */
    @DatabaseField(columnName = "cube_degrade_versions")
    private String local_cube_degrade_versions;

    @DatabaseField
    private String reqmode;

    @DatabaseField
    private String vhost;

    @DatabaseField
    private int auto_install;

    /**
     * Accessed through getAppSubType and setAppSubType; it is separate from app_type.
     */
    @DatabaseField(columnName = "sub_type")
    private int sub_type;

    @DatabaseField
    public int app_type;

    @DatabaseField
    private String patch;

    @DatabaseField
    private String patched_version;

    @DatabaseField
    private String patch_info;

    public String getApi_permission() {
        return api_permission;
    }

    public int getAppSubType() {
        return sub_type;
    }

    public int getApp_channel() {
        return app_channel;
    }

    public String getApp_dsec() {
        return app_dsec;
    }

    public String getApp_id() {
        return app_id;
    }

    public int getApp_type() {
        return app_type;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getAuto_install() {
        return auto_install;
    }

    public int getColPacakgeType() {
        return local_packageType;
    }

    public String getCubeDegradeVersions() {
        return local_cube_degrade_versions;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public String getFallback_base_url() {
        return fallback_base_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getLocal_report() {
        return local_report;
    }

    public String getLocal_user_id() {
        return local_user_id;
    }

    public String getMain_url() {
        return main_url;
    }

    public String getName() {
        return name;
    }

    public int getNbId() {
        return nbId;
    }

    public String getNbapptype() {
        return nbapptype;
    }

    public String getNbl_id() {
        return nbl_id;
    }

    public String getNew_fallback_base_url() {
        return new_fallback_base_url;
    }

    public long getNew_package_size() {
        return new_package_size;
    }

    public String getNew_package_url() {
        return new_package_url;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPackage_nick() {
        return package_nick;
    }

    public String getPackage_url() {
        return package_url;
    }

    public String getPatch() {
        return patch;
    }

    public String getPatch_info() {
        return patch_info;
    }

    public String getPatched_version() {
        return patched_version;
    }

    public String getPlugins() {
        return plugins;
    }

    public String getRelease_type() {
        return release_type;
    }

    public String getReqmode() {
        return reqmode;
    }

    public String getScene() {
        return local_scene;
    }

    public long getSize() {
        return size;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getSub_url() {
        return sub_url;
    }

    public String getTemplate_app_id() {
        return template_app_id;
    }

    public String getThird_platform() {
        return third_platform;
    }

    public String getVersion() {
        return version;
    }

    public String getVhost() {
        return vhost;
    }

    public void setApi_permission(String value) {
        api_permission = value;
    }

    public void setAppSubType(int value) {
        sub_type = value;
    }

    public void setApp_channel(int value) {
        app_channel = value;
    }

    public void setApp_dsec(String value) {
        app_dsec = value;
    }

    public void setApp_id(String value) {
        app_id = value;
    }

    public void setApp_type(int value) {
        app_type = value;
    }

    public void setAppkey(String value) {
        appkey = value;
    }

    public void setAuto_install(int value) {
        auto_install = value;
    }

    public void setColPackageType(int value) {
        local_packageType = value;
    }

    public void setCubeDegradeVersions(String value) {
        local_cube_degrade_versions = value;
    }

    public void setExtend_info(String value) {
        extend_info = value;
    }

    public void setFallback_base_url(String value) {
        fallback_base_url = value;
    }

    public void setIcon_url(String value) {
        icon_url = value;
    }

    public void setLocal_report(int value) {
        local_report = value;
    }

    public void setLocal_user_id(String value) {
        local_user_id = value;
    }

    public void setMain_url(String value) {
        main_url = value;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * The database normally fills this through generatedId. ORMLite uses whatever value it holds
     * to pick the row that an update or delete targets.
     */
    public void setNbId(int value) {
        nbId = value;
    }

    public void setNbapptype(String value) {
        nbapptype = value;
    }

    public void setNbl_id(String value) {
        nbl_id = value;
    }

    public void setNew_fallback_base_url(String value) {
        new_fallback_base_url = value;
    }

    public void setNew_package_size(long value) {
        new_package_size = value;
    }

    public void setNew_package_url(String value) {
        new_package_url = value;
    }

    public void setOrigin(String value) {
        origin = value;
    }

    public void setPackage_nick(String value) {
        package_nick = value;
    }

    public void setPackage_url(String value) {
        package_url = value;
    }

    public void setPatch(String value) {
        patch = value;
    }

    public void setPatch_info(String value) {
        patch_info = value;
    }

    public void setPatched_version(String value) {
        patched_version = value;
    }

    public void setPlugins(String value) {
        plugins = value;
    }

    public void setRelease_type(String value) {
        release_type = value;
    }

    public void setReqmode(String value) {
        reqmode = value;
    }

    public void setScene(String value) {
        local_scene = value;
    }

    public void setSize(long value) {
        size = value;
    }

    public void setSlogan(String value) {
        slogan = value;
    }

    public void setSub_url(String value) {
        sub_url = value;
    }

    public void setTemplate_app_id(String value) {
        template_app_id = value;
    }

    public void setThird_platform(String value) {
        third_platform = value;
    }

    public void setVersion(String value) {
        version = value;
    }

    public void setVhost(String value) {
        vhost = value;
    }

    /**
     * Prints only app_id, version, user id and scene, and a null prints as the text null. For
     * example: AppInfoBean{app_id='x', version='1.0', local_user_id='null', local_scene='null'}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AppInfoBean{app_id='");
        builder.append(app_id).append("', version='");
        builder.append(version).append("', local_user_id='");
        builder.append(local_user_id).append("', local_scene='");
        return builder.append(local_scene).append("'}").toString();
    }
}
