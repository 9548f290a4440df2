// Stand-in for mPaaS multimedia's MultimediaImageService: loads an image (a URL or a file path)
// off the main thread, fitted within the options' size keeping its ratio, keeps it in a memory cache
// by URL when asked, and hands it to their displayer on the main thread; the callback hears the end.
// A load cancelled before it ends is dropped. Images may also be cached and read back by key.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.MicroService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MultimediaImageService extends MicroService {
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();

    public void loadImage(final String path, final View view, final DisplayImageOptions options,
                          final APImageDownLoadCallback callback, String bizId) {
        cancelled.remove(path);
        ExecutorUtils.execute(ExecutorType.IO, () -> {
            Bitmap bitmap = memory.get(path);
            Exception error = null;
            if (bitmap == null) {
                try (InputStream in = path.startsWith("/") ? new FileInputStream(path) : new URL(path).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
            }
            if (cancelled.remove(path)) {
                return;
            }
            if (bitmap == null) {
                if (callback != null) {
                    callback.onError(new APImageDownloadRsp(path), error != null ? error : new IOException("not an image: " + path));
                }
                return;
            }
            if (options == null || options.cacheInMem) {
                memory.put(path, bitmap);
            }
            final Bitmap shown = options == null ? bitmap : fit(bitmap, options.width, options.height);
            ExecutorUtils.runOnMain(() -> {
                if (options != null && options.displayer != null) {
                    options.displayer.display(view, new BitmapDrawable(
                            LauncherApplicationAgent.getInstance().getApplicationContext().getResources(), shown), path);
                }
                if (callback != null) {
                    callback.onSucc(new APImageDownloadRsp(path));
                }
            });
        });
    }

    /** A load of this URL that has not ended yet is dropped. */
    public void cancelLoad(String path) {
        if (path != null) {
            cancelled.add(path);
        }
    }

    public Bitmap loadCacheBitmap(APCacheBitmapReq req) {
        Bitmap bitmap = req.key == null ? null : memory.get(req.key);
        return bitmap == null ? null : fit(bitmap, req.width, req.height);
    }

    public void saveImageCache(Bitmap bitmap, String key, CacheImageOptions options, String bizId) {
        if (key != null && bitmap != null && (options == null || options.isCacheInMem())) {
            memory.put(key, bitmap);
        }
    }

    /** The bitmap scaled down to fit within width x height, keeping its ratio; as it is when it fits. */
    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0 || bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
            return bitmap;
        }
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
