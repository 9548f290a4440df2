/*
 * Builds the JavaScript bridge script for a page. loadJsBridge reads the h5_bridge.js asset and
 * fills its placeholders with the startup params, the view id, a bridge token made by
 * getBridgeToken and plugin lists made by replacePluginInfo. It then puts the keyboard listeners
 * from getInjectJS in front of the script, but only when the custom_keyboard config enables them.
 * No state is kept between calls.
 */
package com.mpaas.mriver.engine;

import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.Map;

/**
 * Util used to injectJS into page
 *
 */

public class WebRenderUtils {

    private static final String TAG = "WebRenderUtils";

    /**
     * Each expression gives the focused element's data-keyboard or data-randomnumber attribute, or
     * a falsy value when nothing is focused or the element has no getAttribute; both are placed as
     * raw values in the setKeyboardType arguments.
     */
    private static final String GET_INPUT_TYPE_JS = "document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-keyboard\")";
    private static final String GET_IF_RANDOM_JS = "document.activeElement && document.activeElement.getAttribute && document.activeElement.getAttribute(\"data-randomnumber\")";

    /**
     * get BridgeToken
     */
    public static String getBridgeToken(Page page) {
        // The token comes only from the page's node id, so node id 5 gives "bridge_token_5";
        // loadJsBridge puts it where the asset has {bridge_token}.
        return "bridge_token_" + page.getNodeId();
    }

    /**
     * Builds the keyboard type script, or an empty string when the custom keyboard is disabled.
     */
    private static String getInjectJS() {
        //inject keyboardType property when click input
        if (!isCustomKeyboardEnabled()) {
            return "";
        }
        // Both listeners use the capture phase (third argument true); the click listener reacts
        // only to input elements, while the focus listener below reacts to any focused target.
        String injectJS = "document.addEventListener('click', function(event){"
                + "if(event.target&&event.target.tagName.toLowerCase()=='input'){"
                + "AlipayJSBridge.call(\"setKeyboardType\", {\n"
                + "  type: " + GET_INPUT_TYPE_JS + " " + " ,"
                + "randomnumber: " + GET_IF_RANDOM_JS
                + "});}}"
                + ", true);";
        //inject keyboardType property when focus
        injectJS += "document.addEventListener('focus', function(event){"
                + "AlipayJSBridge.call(\"setKeyboardType\", {\n"
                + "  type: " + GET_INPUT_TYPE_JS + " " + " ,"
                + "randomnumber: " + GET_IF_RANDOM_JS
                + "});}"
                + ", true);";
        return injectJS;
    }

    private static boolean isCustomKeyboardEnabled() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // A missing key falls back to "", and the comparison is case-sensitive, so only the exact
        // value "YES" enables the keyboard script.
        String customKeyboard = configService.getConfig("custom_keyboard", "");
        return TextUtils.equals(customKeyboard, "YES");
    }

    /**
     * load JS bridge
     */
    public static String loadJsBridge(Map<String, String> params, Page page, String viewId) {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        Resources resources = environmentService.getResources(null);
        String bridge = IOUtils.readAsset(resources, "h5_bridge.js");
        // A missing or empty asset is returned unchanged, so no placeholder is filled and no
        // keyboard script is added.
        if (TextUtils.isEmpty(bridge)) {
            RVLogger.d(TAG, "no bridge data defined!");
            return bridge;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each entry becomes ";AlipayJSBridge.key=value;" with the value spliced in raw, so
        // {debug: "1"} gives ";AlipayJSBridge.debug=1;"; values must already be valid JS
        // expressions.
        for (String key : params.keySet()) {
            stringBuilder.append(";AlipayJSBridge." + key + "=" + params.get(key));
            stringBuilder.append(";");
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            // With an empty params map the startupParams placeholder stays in the script
            // unchanged.
            bridge = bridge.replace("AlipayJSBridge.startupParams='{startupParams}'",
                    stringBuilder.toString());
        } else {
            RVLogger.d(TAG, "no params data defined!");
        }

        bridge = bridge.replace("console.log(\"begin load AlipayJSBridge\");",
                "console.log(\"begin load AlipayJSBridge from core raw\");");
        // The quotes around the placeholder are replaced too, so viewId is inserted as raw JS
        // rather than as a string literal.
        bridge = bridge.replace("'{APVIEWID}'", viewId); //used by bridge script.
        // Without a page the token becomes empty and no plugin info is written.
        bridge = bridge.replace("{bridge_token}", page != null ? getBridgeToken(page) : "");
        if (page != null) {
            bridge = replacePluginInfo(page, bridge);
        }

        String injectJS = getInjectJS();

        if (!TextUtils.isEmpty(injectJS)) {
            // The keyboard listeners are placed before the bridge code, so they are registered
            // first.
            bridge = injectJS + bridge;
        }

        return bridge;
    }



    /**
     * Requires page.getApp() to be non-null. For one plugin with app id P and version 1.0 the two
     * lists become "'__plugins__/P/index.js'" and "'P':{'version':'1.0','componentContext':[]}";
     * with no plugins they stay empty. The second replace also matches the window.APVIEWID left by
     * the first, so __appxPlugins, then __appxPluginsExtra, are set just before APVIEWID.
     */
    public static String replacePluginInfo (Page page, String bridgeJsData) {
        StringBuilder builder = new StringBuilder();
        StringBuilder pluginBuilder = new StringBuilder();
        AppModel appModel = page.getApp().getData(AppModel.class);
        if (appModel != null && appModel.getAppInfoModel() != null &&
                appModel.getAppInfoModel().getPlugins() != null) {
            for (PluginModel pluginModel : appModel.getAppInfoModel().getPlugins()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }

                builder.append("'__plugins__/");
                builder.append(pluginModel.getAppId());
                builder.append("/").append("index.js");
                builder.append("'");

                if (pluginBuilder.length() > 0) {
                    pluginBuilder.append(",");
                }
                pluginBuilder.append("'");
                pluginBuilder.append(pluginModel.getAppId());
                pluginBuilder.append("':{'version':'");
                pluginBuilder.append(pluginModel.getVersion());
                pluginBuilder.append("','componentContext':");
                pluginBuilder.append("[]");
                pluginBuilder.append("}");
            }
        }
        bridgeJsData = bridgeJsData.replace("window.APVIEWID", ";window.__appxPlugins=[" + builder + "];window.APVIEWID");
        bridgeJsData = bridgeJsData.replace("window.APVIEWID", ";window.__appxPluginsExtra={" + pluginBuilder + "};window.APVIEWID");

        return bridgeJsData;
    }

}
