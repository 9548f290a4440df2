// Stand-in for the Ariver permission module's RVFlag: per-session flags, here whether the user
// granted auth_user.
package com.alibaba.ariver.permission.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVFlag {
    private static final Map<String, Boolean> OPEN_AUTH_GRANTED = new ConcurrentHashMap<>();

    private RVFlag() {
    }

    public static void setOpenAuthGrantFlag(String sessionId, boolean granted) {
        if (sessionId != null) {
            OPEN_AUTH_GRANTED.put(sessionId, granted);
        }
    }

    public static boolean getOpenAuthGrantFlag(String sessionId) {
        return sessionId != null && Boolean.TRUE.equals(OPEN_AUTH_GRANTED.get(sessionId));
    }
}
