// Stand-in for the host's open-auth (sign-in) service behind RVOpenAuthProxy: it grants the scopes
// a mini-program asks for to the signed-in user (UserManager), with an auth code made from the user,
// the app id and the scopes, and answers that user's data; with nobody signed in it fails (10).
package signin;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ant.dt.user.UserInfo;
import com.ant.dt.user.UserManager;
import com.mpaas.mriver.integration.openauth.IAuthCallback;
import com.mpaas.mriver.integration.openauth.RVOpenAuthProxy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class SignInAuthProxy implements RVOpenAuthProxy {
    /** The error of a call with nobody signed in. */
    public static final int NOT_SIGNED_IN = 10;

    private final SecureRandom random = new SecureRandom();

    @Override
    public void auth(Context context, Page page, String sessionId, List<String> scopes, Map<String, String> extInfo,
                     boolean showErrorTip, Bundle bundle, IAuthCallback callback) {
        UserInfo user = UserManager.INSTANCE.getUserInfo();
        if (user == null) {
            callback.onFail(NOT_SIGNED_IN, "nobody is signed in");
            return;
        }
        String appId = page == null || page.getApp() == null ? "" : page.getApp().getAppId();
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);
        JSONObject result = new JSONObject();
        result.put("authCode", code(user.getUid() + "|" + appId + "|" + scopes + "|" + hex(nonce)));
        result.put("authSuccessScopes", new JSONArray(new java.util.ArrayList<Object>(scopes)));
        result.put("authErrorScopes", new JSONObject());
        callback.onSuccess(result);
    }

    @Override
    public void getAuthAccountInfo(Context context, List<String> scopes, String sessionId, boolean showErrorTip,
                                   Page page, IAuthCallback callback) {
        UserInfo user = UserManager.INSTANCE.getUserInfo();
        if (user == null) {
            callback.onFail(NOT_SIGNED_IN, "nobody is signed in");
            return;
        }
        JSONObject result = new JSONObject();
        result.put("userId", user.getUid());
        result.put("nickName", user.getNickName());
        result.put("avatar", user.getAvatarUrl());
        result.put("mobile", user.getMobileNo());
        callback.onSuccess(result);
    }

    /** The sign-in service makes no RPC of its own: the call goes on to the rpc action. */
    @Override
    public boolean appxRpc(JSONObject params, BridgeCallback callback) {
        return false;
    }

    private static String code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return hex(digest).substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
