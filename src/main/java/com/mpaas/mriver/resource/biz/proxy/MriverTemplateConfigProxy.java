package com.mpaas.mriver.resource.biz.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;

/** Fills an app's template config before it is stored, where the host sets one. */
public interface MriverTemplateConfigProxy extends Proxiable {
    void setTemplateConfigModel(AppModel appModel);
}
