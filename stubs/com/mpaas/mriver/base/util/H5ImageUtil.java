// Stand-in for mriver's H5ImageUtil: whether a url names an image by its extension.
package com.mpaas.mriver.base.util;

import com.alibaba.ariver.kernel.common.utils.FileUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class H5ImageUtil {
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "ico", "heic"));

    private H5ImageUtil() {
    }

    public static boolean isImage(String url) {
        return IMAGE_EXTENSIONS.contains(FileUtils.getExtension(url));
    }
}
