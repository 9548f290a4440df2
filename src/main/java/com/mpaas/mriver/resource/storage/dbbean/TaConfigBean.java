/*
 * Maps rows of the mriver_tiny_app_config_table ORMLite table. Each row ties an app id to a direct
 * config string, a CDN config string and a cdnMd5 string. The generated id is the only key, so the
 * mapping allows more than one row per app.
 */
package com.mpaas.mriver.resource.storage.dbbean;

import com.alipay.mobile.framework.MpaasClassInfo;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
@DatabaseTable(tableName = "mriver_tiny_app_config_table")
public class TaConfigBean {
    public static final String COL_APP_ID = "app_id";

    // Column names keep the stored table layout.
    @DatabaseField(generatedId = true, unique = true, index = true, columnName = "a")
    private int cfId;

    /**
     * Public and without a columnName, so it is stored under app_id, which matches COL_APP_ID for
     * queries.
     */
    @DatabaseField
    public String app_id;

    @DatabaseField(columnName = "b")
    private String directConfigs;

    @DatabaseField(columnName = "c")
    private String cdnConfigs;

    @DatabaseField(columnName = "d")
    private String cdnMd5;

    public String getApp_id() {
        return app_id;
    }

    public String getCdnConfigs() {
        return cdnConfigs;
    }

    public String getCdnMd5() {
        return cdnMd5;
    }

    public int getCfId() {
        return cfId;
    }

    public String getDirectConfigs() {
        return directConfigs;
    }

    public void setApp_id(String value) {
        app_id = value;
    }

    public void setCdnConfigs(String value) {
        cdnConfigs = value;
    }

    public void setCdnMd5(String value) {
        cdnMd5 = value;
    }

    public void setCfId(int value) {
        cfId = value;
    }

    public void setDirectConfigs(String value) {
        directConfigs = value;
    }

    /**
     * ORMLite uses this no-argument constructor to create beans while reading rows.
     */
    public TaConfigBean() {
    }

    /**
     * Sets only the app id; cfId stays 0 until the database assigns it on create.
     */
    public TaConfigBean(String appId) {
        app_id = appId;
    }
}
