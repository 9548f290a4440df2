// Stand-in for the Ariver app module's own SnapshotPoint: watches the media store's images for the
// user's screenshots (a new image whose name says "screenshot") and sends each page that asked the
// event "userCaptureScreen".
package com.alibaba.ariver.app.snapshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.biz.SnapshotPoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ScreenshotObserverExtension implements SnapshotPoint {
    private static final Set<Page> PAGES = new CopyOnWriteArraySet<>();
    private static ContentObserver observer;

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void addScreenshotListener(Page page) {
        PAGES.add(page);
        synchronized (PAGES) {
            if (observer != null) {
                return;
            }
            final Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if (uri != null && isScreenshot(name(context, uri))) {
                        for (Page p : PAGES) {
                            if (p.isDestroyed() || p.getRender() == null) {
                                PAGES.remove(p);
                            } else {
                                EngineUtils.sendToRender(p.getRender(), "userCaptureScreen", new JSONObject(), null);
                            }
                        }
                    }
                }
            };
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        }
    }

    /** The name of the new image: a row's (a numeric id) display name from the media store, else the uri's last segment. */
    private static String name(Context context, Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return last;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no media provider
        }
        return null;
    }

    static boolean isScreenshot(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).contains("screenshot");
    }
}
