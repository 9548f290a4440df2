/*
 * Holds one process-wide instance with the identity the link speaks for and the gateway address it
 * connects to. Setters fill it in, and ConnManager reads it when it connects and when it builds
 * the init packet. Every field is volatile, so a value set on one thread is seen on the link's own
 * thread.
 */
package com.alipay.mobile.rome.syncsdk.config;

import java.util.Map;

/**
 * Who the link speaks for and where it goes: the app, device and user, and the sync gateway's
 * address, as the sync service's init info and user binding set them.
 */
public final class LongLinkAppInfo {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final LongLinkAppInfo INSTANCE = new LongLinkAppInfo();

    private volatile String appName;
    private volatile String deviceId;
    private volatile String userId;
    private volatile String sessionId;
    private volatile String productId;
    private volatile String productVersion;
    private volatile String verifyInfo;
    /**
     * Stored as given, not copied; sendInit sends it as the "ext" object only when it is not null.
     */
    private volatile Map<String, String> extParaMap;
    private volatile String host;
    /**
     * Zero until setHostAddr runs; connect checks only for a non-empty host before it opens the
     * link.
     */
    private volatile int port;
    private volatile boolean useSsl;

    private LongLinkAppInfo() {
    }

    public static LongLinkAppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppName() {
        return appName;
    }

    /** The app that owns the link; this process has one app, so it is the app name. */
    public String getMainAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets both parts of the user binding in one call; sendInit sends them as "user_id" and
     * "session_id".
     */
    public void setUserInfo(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public Map<String, String> getExtParaMap() {
        return extParaMap;
    }

    public void setExtParaMap(Map<String, String> extParaMap) {
        this.extParaMap = extParaMap;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    /**
     * connect reads these values back on the link thread, so an address set here is used by the
     * next connect that finds a non-empty host.
     */
    public void setHostAddr(String host, int port, boolean useSsl) {
        this.host = host;
        this.port = port;
        this.useSsl = useSsl;
    }
}
