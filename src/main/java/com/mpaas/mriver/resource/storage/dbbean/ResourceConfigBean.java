/*
 * Stores string configuration as key and value pairs in the mriver_resource_config ORMLite table.
 * The key is the primary key, so there is one row per key.
 */
package com.mpaas.mriver.resource.storage.dbbean;

import androidx.annotation.Keep;

import com.alipay.mobile.framework.MpaasClassInfo;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 小程序基础配置表
 */
@MpaasClassInfo(
        BundleName = "com-mpaas-mriver-mriverresource",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":com-mpaas-mriver-mriverresource"
)
@DatabaseTable(tableName = "mriver_resource_config")
@Keep
public class ResourceConfigBean {

    /**
     * The annotations below also use these constants, so the column mapping and any query built
     * from them cannot drift apart.
     */
    public static final String COL_KEY = "config_key";
    public static final String COL_VAL = "config_value";

    /**
     * The caller supplies the key. An update through ORMLite finds the row by this key and
     * replaces its value.
     */
    @DatabaseField(id = true, index = true, columnName = COL_KEY)
    private String configKey;    //资源配置

    @DatabaseField(columnName = COL_VAL)
    private String configValue;

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigKey(String value) {
        configKey = value;
    }

    public void setConfigValue(String value) {
        configValue = value;
    }
}
