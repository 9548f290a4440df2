// Stand-in for the Ariver resource module's TemplateConfigModel: the template an app is made from.
package com.alibaba.ariver.resource.api.models;

public class TemplateConfigModel {
    private String templateId;
    private String extUrl;
    private TemplateExtModel extModel;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getExtUrl() {
        return extUrl;
    }

    public void setExtUrl(String extUrl) {
        this.extUrl = extUrl;
    }

    public TemplateExtModel getExtModel() {
        return extModel;
    }

    public void setExtModel(TemplateExtModel extModel) {
        this.extModel = extModel;
    }
}
