// Stand-in for the Ariver kernel's UrlUtils.
package com.alibaba.ariver.kernel.common.utils;

import android.net.Uri;

public class UrlUtils {
    private UrlUtils() {
    }

    /** The origin (scheme://host[:port]) of the URL, the value for Access-Control-Allow-Origin. */
    public static String getCORSUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getScheme() == null || uri.getAuthority() == null) {
            return "*";
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /** The URL with every character outside the URI's allowed set percent-encoded. */
    public static String encodeOffilineUrlForAuth(String url) {
        return url == null ? null : Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
    }
}
