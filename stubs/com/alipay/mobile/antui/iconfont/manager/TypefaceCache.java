// Stand-in for AntUI's TypefaceCache: fonts from the app's assets, each loaded once.
package com.alipay.mobile.antui.iconfont.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypefaceCache {
    private static final Map<String, Typeface> CACHE = new ConcurrentHashMap<>();

    private TypefaceCache() {
    }

    /** The font at bundle/path among the assets (bundle may be empty). */
    public static Typeface getTypeface(Context context, String bundle, String path) {
        String asset = bundle == null || bundle.isEmpty() ? path : bundle + "/" + path;
        return CACHE.computeIfAbsent(asset, a -> Typeface.createFromAsset(context.getAssets(), a));
    }
}
