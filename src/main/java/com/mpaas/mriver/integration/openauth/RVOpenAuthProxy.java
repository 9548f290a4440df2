package com.mpaas.mriver.integration.openauth;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The host's open-auth service: grants scopes to a mini-program, gives the granted account's data,
 * and may make an appx RPC itself.
 */
public interface RVOpenAuthProxy extends Proxiable {
    void auth(Context context, Page page, String sessionId, List<String> scopeNicks, Map<String, String> extInfo,
              boolean showErrorTip, Bundle bundle, IAuthCallback callback);

    void getAuthAccountInfo(Context context, List<String> scopeNicks, String sessionId, boolean showErrorTip,
                            Page page, IAuthCallback callback);

    /** true when the service answered the call itself. */
    boolean appxRpc(JSONObject params, BridgeCallback callback);
}
