/*
 * Exposes the container's version comparison as a Comparator, so version strings can be sorted or
 * compared in collections.
 */
package com.mpaas.mriver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.RVResourceUtils;

import java.util.Comparator;

/** App version helpers. */
public final class AppInfoUtil {
    /** Lowest version first. */
    public static final Comparator<String> VERSION_COMPARATOR = RVResourceUtils::compareVersion;

    private AppInfoUtil() {
    }
}
