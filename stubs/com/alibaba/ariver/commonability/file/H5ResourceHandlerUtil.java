// Stand-in for Ariver's H5ResourceHandlerUtil: the page's URL of a local file id, in the
// container's form https://resource/<localId>.<type>.
package com.alibaba.ariver.commonability.file;

public class H5ResourceHandlerUtil {
    private H5ResourceHandlerUtil() {
    }

    public static String localIdToUrl(String localId, String type) {
        return "https://resource/" + localId + "." + type;
    }
}
