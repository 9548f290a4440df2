// Stand-in for the Ariver resource module's TemplateExtModel: a template app's ext config (JSON).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class TemplateExtModel extends JSONObject {
}
