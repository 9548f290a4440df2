// Stand-in for mPaaS multimedia's APMToolService: local ids of files. An id is "apml" and the
// file's path in URL-safe Base64, so that it is decoded to the same path in any run.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class APMToolService {
    private static final String PREFIX = "apml";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public String encodeToLocalId(String path) {
        return path == null ? null : PREFIX + Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /** The file's path, or null when localId is not a local id. */
    public String decodeToPath(String localId) {
        if (localId == null || !localId.startsWith(PREFIX)) {
            return null;
        }
        try {
            return new String(Base64.decode(localId.substring(PREFIX.length()), FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
