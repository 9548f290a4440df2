// Stand-in for the Ariver resource module's PermissionModel: an app's API permissions (JSON).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;

public class PermissionModel extends JSONObject {
    public static PermissionModel generateFromJSON(byte[] json) {
        return JSONUtils.parseObject(json, PermissionModel.class);
    }
}
