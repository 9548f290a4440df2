// Stand-in for the Ariver engine's IEmbedCallback: the page's answer to an embed view's event.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.fastjson.JSONObject;

public interface IEmbedCallback {
    void onResponse(JSONObject data);
}
