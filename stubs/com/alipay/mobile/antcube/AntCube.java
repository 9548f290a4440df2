// Stand-in for the AntCube engine's entry: an app instance of the engine is known by its app id.
package com.alipay.mobile.antcube;

public final class AntCube {
    private AntCube() {
    }

    /** The app id of an engine app instance ("appId" or "appId#instance"). */
    public static String wrapAppId(String appInstanceId) {
        int at = appInstanceId == null ? -1 : appInstanceId.indexOf('#');
        return at < 0 ? appInstanceId : appInstanceId.substring(0, at);
    }
}
