/*
 * Writes a coverage log for each bundle and scene pair at most once per day, naming the bundle's
 * installed version. Last-report times are kept in a concurrent map mirrored to the
 * "DynamicSceneCoverage" shared preferences, and are loaded at construction so the daily limit
 * holds across restarts. reset forgets the given bundles so their next check logs again.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-mobilecommon-dynamicrelease", ExportJarName = "unknown", Level = "framework", Product = "Native框架")
public class SceneCoverage {
    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    /**
     * Key is "bundleName@scene", value the millis of the last coverage log for that pair.
     */
    private Map<String, Long> mBundlesHasCheck = new ConcurrentHashMap<>();

    private SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    public SceneCoverage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DynamicSceneCoverage", Context.MODE_PRIVATE);
        mEditor = preferences.edit();
        Map<String, ?> all = preferences.getAll();
        if (all != null && all.size() > 0) {
            Set<String> keySet = all.keySet();
            for (String key : keySet) {
                Object value = all.get(key);
                // Only Long entries are loaded; any other preference type in the file is ignored.
                if (value instanceof Long) {
                    mBundlesHasCheck.put(key, (Long) value);
                }
            }
        }
    }

    public void check(String bundleName, String scene) {
        String key = bundleName + "@" + scene;
        Long time = mBundlesHasCheck.get(key);
        // Logs on first sight or once strictly more than 24 hours have passed; a check exactly
        // DAY_MILLIS after the last one does not log.
        if (time == null || System.currentTimeMillis() - time > DAY_MILLIS) {
            long millis = System.currentTimeMillis();
            mBundlesHasCheck.put(key, millis);
            // The map is updated before logging, so a repeat call right after is suppressed; apply
            // persists asynchronously.
            mEditor.putLong(key, millis).apply();
            Bundle bundle = QuinoxAgent.getInstance().findBundleByName(bundleName);
            HashMap<String, String> map = new HashMap<>();
            // A bundle that is not found is logged with a null version and a false flag.
            map.put(bundleName, bundle != null ? bundle.getVersion() : null);
            DynamicReleaseBehaveLogger.writeCoverageLog(map, bundle != null, "scene", scene);
        }

    }

    public void reset(List<String> bundles) {
        if (bundles != null) {
            for (String s : bundles) {
                Iterator<String> iterator = mBundlesHasCheck.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    // Matching on the "@" suffix keeps bundle "a" from clearing keys of bundle
                    // "ab".
                    if (next.startsWith(s + "@")) {
                        iterator.remove();
                        mEditor.remove(next);
                    }
                }
            }
            // Commit writes synchronously and runs even for an empty list.
            mEditor.commit();
        }
    }


}
