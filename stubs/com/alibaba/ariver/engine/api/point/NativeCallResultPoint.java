// Stand-in for the Ariver engine's NativeCallResultPoint: sees each action's answer before the page.
package com.alibaba.ariver.engine.api.point;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface NativeCallResultPoint extends Extension {
    void onSendBack(NativeCallContext context, JSONObject result);
}
