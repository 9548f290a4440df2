// Stand-in for the Ariver resource module's RVAppInfoManager: the published information of apps.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;

public interface RVAppInfoManager extends Proxiable {
    AppInfoModel getAppInfoModel(AppInfoQuery query);
}
