// Stand-in for the Ariver resource module's T2Store: the performance figures collected from a
// page (name to value, as the page's script reported them).
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class T2Store {
    private final JSONObject values;

    public T2Store(JSONObject values) {
        this.values = values == null ? new JSONObject() : values;
    }

    @Override
    public String toString() {
        return "T2Store" + values.toJSONString();
    }
}
