// Stand-in for the Ariver permission module's AuthenticationProxy: whether an app may use an API.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface AuthenticationProxy extends Proxiable {
    ApiPermissionCheckResult hasPermission(String appId, String api, String configKey, Page page);
}
