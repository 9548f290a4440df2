package com.mpaas.mriver.resource.api.legacy;

/**
 * An app's information in the legacy (Nebula) form, as preset files and the app-info RPC give it.
 */
public class LegacyAppInfo {
    public String app_id;
    public String version;
    public String name;
    public String slogan;
    public String app_dsec;
    public String icon_url;
    public String vhost;
    public String main_url;
    public String package_url;
    public String new_package_url;
    public String fallback_base_url;
    public String new_fallback_base_url;
    public long size;
    public long new_size;
    public String patch;
    public int online;
    public String nbl_id;
    public int subType;
    public String scene;
    public int localReport;
    public String nbAppType;
    /** The extend info as a JSON object text. */
    public String extend_info_jo;
    public String third_platform;
    public int app_type;
    public int app_channel;
    public String system_max;
    public String system_min;
    public int auto_install;
    public String appDist;
    public String release_type;
    /** The plugins as a JSON array text. */
    public String plugins;
    public int installType;
    public String cube_package_url;
    public long cube_size;
    public java.util.Map<String, String> extend_info;

    @Override
    public String toString() {
        return "LegacyAppInfo{app_id=" + app_id + ", version=" + version + ", package_url=" + package_url + "}";
    }
}
