// Stand-in for the Ariver kernel's PatternUtils: compiled patterns, kept; null for a bad one.
package com.alibaba.ariver.kernel.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PatternUtils {
    private static final Map<String, Pattern> CACHE = new ConcurrentHashMap<>();

    private PatternUtils() {
    }

    public static Pattern compile(String regex) {
        if (regex == null) {
            return null;
        }
        Pattern pattern = CACHE.get(regex);
        if (pattern == null) {
            try {
                pattern = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                return null;
            }
            CACHE.put(regex, pattern);
        }
        return pattern;
    }
}
