package com.mpaas.mriver.integration.tools;

/**
 * Local ids of files ("apml" + MD5 of the path) that a mini-program may hold instead of paths.
 */
public interface APMLocalId {
    void clean();

    String decodeToPath(String localId);

    String encodeToLocalId(String path);

    boolean isLocalIdRes(String url);

    void saveIdWithPath(String path, String localId);
}
