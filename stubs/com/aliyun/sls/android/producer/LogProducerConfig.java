// Stand-in for the Aliyun SLS Android producer's LogProducerConfig: where and how logs are sent.
// Values are only kept; the persistence and compression settings are stored but not acted on.
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    public enum CompressType {
        LZ4
    }

    private final Context context;
    private final String endpoint;
    private final String project;
    private final String logstore;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String topic;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private int connectTimeoutSec = 10;
    private int sendTimeoutSec = 15;
    private boolean callbackFromSenderThread = true;
    private CompressType compressType;
    private int persistent;
    private int persistentForceFlush;
    private int dropUnauthorizedLog;
    private String persistentFilePath;
    private int persistentMaxFileCount;
    private int persistentMaxFileSize;
    private int persistentMaxLogCount;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken)
            throws LogProducerException {
        if (isEmpty(endpoint) || isEmpty(project) || isEmpty(logstore)) {
            throw new LogProducerException("endpoint, project and logstore must be set");
        }
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    /** Swaps the credential used by later sends. */
    public synchronized void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public synchronized void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setConnectTimeoutSec(int seconds) {
        this.connectTimeoutSec = seconds;
    }

    public void setSendTimeoutSec(int seconds) {
        this.sendTimeoutSec = seconds;
    }

    public void setCallbackFromSenderThread(boolean fromSenderThread) {
        this.callbackFromSenderThread = fromSenderThread;
    }

    /**
     * The SLS producer compresses each batch it sends with LZ4 when this is set, but this stub
     * only stores the choice.
     */
    public void setCompressType(CompressType compressType) {
        this.compressType = compressType;
    }

    /**
     * Here the value is only stored, whereas the SLS producer with 1 first writes each log to the
     * file at persistentFilePath, so logs that were not yet sent survive a restart.
     */
    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentForceFlush(int forceFlush) {
        this.persistentForceFlush = forceFlush;
    }

    public void setDropUnauthorizedLog(int drop) {
        this.dropUnauthorizedLog = drop;
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    public void setPersistentMaxFileCount(int count) {
        this.persistentMaxFileCount = count;
    }

    public void setPersistentMaxFileSize(int size) {
        this.persistentMaxFileSize = size;
    }

    public void setPersistentMaxLogCount(int count) {
        this.persistentMaxLogCount = count;
    }

    String getEndpoint() {
        return endpoint;
    }

    String getProject() {
        return project;
    }

    String getLogstore() {
        return logstore;
    }

    String getTopic() {
        return topic;
    }

    synchronized Map<String, String> getTags() {
        return new LinkedHashMap<>(tags);
    }

    /** {accessKeyId, accessKeySecret, securityToken}, read together. */
    synchronized String[] getCredential() {
        return new String[]{accessKeyId, accessKeySecret, securityToken};
    }

    int getConnectTimeoutSec() {
        return connectTimeoutSec;
    }

    int getSendTimeoutSec() {
        return sendTimeoutSec;
    }

    boolean isCallbackFromSenderThread() {
        return callbackFromSenderThread;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
