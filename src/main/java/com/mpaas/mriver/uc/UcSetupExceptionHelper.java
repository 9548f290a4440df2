package com.mpaas.mriver.uc;

import java.util.HashMap;
import java.util.Map;

/**
 * The names that the setting h5_ucCommonSetupConfig may give, each with the UC setup option it sets.
 */
public class UcSetupExceptionHelper {

    public static final Map<String, String> setupKeyMap = new HashMap<>();

    static {
        for (String key : new String[]{"MULTI_CORE_TYPE", "SYSTEM_WEBVIEW", "loadPolicy", "AC", "VERIFY_POLICY",
                "delete_core", "init_setup_thread", "distinguish_js_error", "ucPlayer", "startup_policy",
                "disable_multi_unknown_crash", "webview_multi_process"}) {
            setupKeyMap.put(key, key);
        }
    }
}
