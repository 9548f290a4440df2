// Stand-in for the beehive SDK's BeeImageLoader: the first frame of a video as a Bitmap, from a
// local file or one it downloads first (an http(s) address, a cloud id through the mPaaS video
// service, a vid through the UPS server's playlist). The frame comes from Android's
// MediaMetadataRetriever; where the platform has no codec for it (a JVM), JCodec decodes the
// H.264 frame. Loads run on the loader's own thread; failures answer code 1 (no frame), 2 (the
// source can't be had).
package com.alipay.mobile.beehive.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.data.ConnectStat;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeeImageLoader {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final String business;

    public interface ILoadListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(int code, Exception e);
    }

    public BeeImageLoader(String business) {
        this.business = business;
    }

    public void loadBitmapFromUrlOrLocalPath(String path, ILoadListener listener) {
        loadBitmapFromUrlOrLocalPath(path, listener, true);
    }

    /** The first frame of the video at path (a file path or an http(s) address). */
    public void loadBitmapFromUrlOrLocalPath(final String path, final ILoadListener listener, boolean useCache) {
        LOADER.execute(() -> {
            File file;
            try {
                file = path != null && path.startsWith("http") ? download(path) : new File(path);
            } catch (IOException | RuntimeException e) {
                listener.onFailed(2, e);
                return;
            }
            try {
                listener.onSuccess(path, firstFrame(file));
            } catch (Exception e) {
                listener.onFailed(1, e);
            }
        });
    }

    /** A cloud video's first frame: its address comes from the mPaaS video service. */
    public void loadFrameFromJungleId(String cloudId, ILoadListener listener) {
        MultimediaVideoService service = MicroServiceUtil.getMicroService(MultimediaVideoService.class);
        String url = service == null ? null : service.buildUrl(cloudId, null);
        if (url == null) {
            listener.onFailed(2, new IOException("no address for " + cloudId));
            return;
        }
        loadBitmapFromUrlOrLocalPath(url, listener);
    }

    /** A vid's first frame: the first segment of the playlist that the UPS server gives. */
    public void loadFrameFromUps(Context context, String vid, String ccode, final ILoadListener listener) {
        PlayerConfig config = new PlayerConfig().setCCode(ccode).setUserAgent(business);
        new UpsVideoInfoRequest(context, config, new PlayTimeTrack()).request(new PlayVideoInfo(vid),
                new IVideoInfoRequest.Callback() {
                    @Override
                    public void onSuccess(SdkVideoInfo videoInfo) {
                        String url = videoInfo.getDirectUrl();
                        if (url == null) {
                            listener.onFailed(2, new IOException("no stream for " + vid));
                        } else {
                            loadBitmapFromUrlOrLocalPath(url, listener);
                        }
                    }

                    @Override
                    public void onFailure(VideoRequestError error) {
                        listener.onFailed(2, new IOException("UPS " + error.getErrorCode() + ": " + error.getErrorMsg()));
                    }

                    @Override
                    public void onStat(ConnectStat stat) {
                    }
                });
    }

    /** Shows the first frame of the video of a local id in the view. */
    public void loadFrameFromLocalId(final ImageView view, String localId, final ILoadListener listener) {
        APMToolService tools = MicroServiceUtil.getMicroService(APMToolService.class);
        String path = tools == null ? null : tools.decodeToPath(localId);
        loadBitmapFromUrlOrLocalPath(path == null ? localId : path, new ILoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
                if (listener != null) {
                    listener.onSuccess(url, bitmap);
                }
            }

            @Override
            public void onFailed(int code, Exception e) {
                if (listener != null) {
                    listener.onFailed(code, e);
                }
            }
        });
    }

    private static File download(String url) throws IOException {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        File file = new File(context.getCacheDir(), "bee_video_" + Integer.toHexString(url.hashCode()));
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static Bitmap firstFrame(File file) throws Exception {
        if (!file.isFile()) {
            throw new IOException("no such file " + file);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(file.getPath());
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            retriever.release();
        }
        if (frame != null) {
            return frame;
        }
        Picture picture = FrameGrab.getFrameFromFile(file, 0);
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        byte[] data = rgb.getPlaneData(0);
        int width = picture.getCroppedWidth();
        int height = picture.getCroppedHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = 3 * (y * rgb.getWidth() + x);
                pixels[y * width + x] = 0xff000000 | ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
