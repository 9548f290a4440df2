// Stand-in for mPaaS multimedia's MultimediaImageService: loads an image (a URL or a file path)
// off the main thread, scaled to the options' size, and hands it to their displayer on the main
// thread; the callback hears the end.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.MicroService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MultimediaImageService extends MicroService {
    public void loadImage(final String path, final View view, final DisplayImageOptions options,
                          final APImageDownLoadCallback callback, String bizId) {
        ExecutorUtils.execute(ExecutorType.IO, () -> {
            Bitmap bitmap = null;
            Exception error = null;
            try (InputStream in = path.startsWith("/") ? new FileInputStream(path) : new URL(path).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            if (bitmap == null) {
                if (callback != null) {
                    callback.onError(new APImageDownloadRsp(path), error != null ? error : new IOException("not an image: " + path));
                }
                return;
            }
            if (options != null && options.width > 0 && options.height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
            }
            final Bitmap shown = bitmap;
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
}
