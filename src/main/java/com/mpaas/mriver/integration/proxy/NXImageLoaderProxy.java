/*
 * Adapts the engine's image-loading interface to the multimedia image service, which is looked up
 * lazily through the launcher's micro-application context and kept in a field. A load builds
 * display options, records the task id against its url, and hands the request to the service. The
 * bitmap reaches the caller's listener through the custom displayer, while the download callback
 * only drops the task entry and reports errors. Cancel turns a task id back into its url through
 * that map, and the remaining methods crop a stream or read and write bitmaps in the service's
 * memory cache under one fixed business id.
 */
package com.mpaas.mriver.integration.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APCropOptions;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APDecodeResult;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMMultimediaImageProcessorProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.utils.Utils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.engine.cube.image.NXImageLoadParams;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.engine.cube.image.NXLoadImageListener;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 *  基于 com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService 的 NXImageLoader 实现
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class NXImageLoaderProxy implements NXImageLoader {
    private static String TAG = "NebulaX.AriverInt:ImageLoaderProxy";
    private static final String IMAGE_BIZ_NAME = "Nebula_Image";
    private static final String APP_IMAGE_BIZ_NAME = "Nebula_Image_";
    private static final String MEM_CACHE = "memCache";

    /**
     * Filled lazily by getMultimediaImageService; every other method reaches the service through
     * that getter rather than this field.
     */
    private MultimediaImageService multimediaImageService = null;
    //任务id 到图片url 的映射
    private Map<String, String> taskMap = new ConcurrentHashMap<>();
    //id递增,保证id唯一
    private AtomicLong taskIdInc = new AtomicLong(1);

    /**
     * Looks the service up by its interface name while the field is still null and reuses the
     * stored result afterwards.
     */
    private MultimediaImageService getMultimediaImageService(){
        if(multimediaImageService == null){
            multimediaImageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaImageService.class.getName());
        }
        return multimediaImageService;
    }

    @Override
    public String loadImage(@Nullable String url,
                            int width,
                            int height,
                            @Nullable Map<String, Object> params,
                            NXLoadImageListener loadImageListener) {
        // Delegates with a null appId, so the load is tagged with the plain business id.
        return loadImage(url,null,width,height,params,loadImageListener);
    }

    public String loadImage(@Nullable String url,
                            String appId,
                            int width,
                            int height,
                            @Nullable Map<String, Object> params,
                            NXLoadImageListener loadImageListener) {
        // An empty or null url yields an empty task id and no listener callback.
        if(TextUtils.isEmpty(url)){
            return "";
        }

        RVLogger.d(TAG, " NXImageLoaderProxy start load image url=" + url);
        // Without a listener there is nowhere to deliver the result, so nothing is started and an
        // empty id is returned.
        if(loadImageListener == null){
            RVLogger.e(TAG, "loadImageListener is null ,return");
            return "";
        }

        // addAndGet increments before reading, so with the counter starting at 1 the first task id
        // is "2", then "3", and so on.
        final String taskId = String.valueOf(taskIdInc.addAndGet(1));

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The displayer, not onSucc, delivers the image: a BitmapDrawable with a non-null bitmap
        // goes to onBitmapLoaded, anything else to onBitmapFailed.
        builder.displayer(new APDisplayer() {
            @Override
            public void display(View imageView, Drawable drawable, String localUrl) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    RVLogger.d(TAG, "display url=" + localUrl);
                    if (bitmap != null) {
                        loadImageListener.onBitmapLoaded(bitmap);
                        return;
                    }
                }
                loadImageListener.onBitmapFailed(new Exception("bitmap is null or drawable isn't BitmapDrawable"));
            }
        });

        // Both sizes must be positive to be used; otherwise both become Integer.MAX_VALUE, e.g.
        // width 100 with height 0 requests MAX_VALUE by MAX_VALUE.
        if (width > 0 && height > 0) {
            builder.width(width).height(height);
        } else {
            builder.width(Integer.MAX_VALUE).height(Integer.MAX_VALUE);
        }

        // The "memCache" entry only takes effect when it holds a Boolean; any other type leaves
        // the builder's default.
        if(params!=null && params.containsKey(MEM_CACHE)){
            Object mem = params.get(MEM_CACHE);
            if(mem instanceof Boolean){
                builder.cacheInMem((Boolean)mem);
            }
        }

        builder.imageScaleType(CutScaleType.KEEP_RATIO);

        DisplayImageOptions options = builder.build();

        // Recorded before the request starts so cancel can find the url while the load is in
        // flight.
        taskMap.put(taskId,url);

        String businessId;
        // An appId of "123" gives business id "Nebula_Image_123"; a null or empty appId falls back
        // to "Nebula_Image".
        if(!TextUtils.isEmpty(appId)){
            businessId = APP_IMAGE_BIZ_NAME + String.valueOf(appId);
        }else{
            businessId = IMAGE_BIZ_NAME;
        }
        try {
            getMultimediaImageService().loadImage(url, null, options, new APImageDownLoadCallback() {
                @Override
                public void onProcess(String localUrl, int progress) {
                }

                @Override
                public void onSucc(APImageDownloadRsp rsp) {
                    RVLogger.d(TAG, "onSuccess");
                    // Success only clears the task entry; the bitmap has already been delivered
                    // through the displayer.
                    taskMap.remove(taskId);
                }

                @Override
                public void onError(APImageDownloadRsp rsp, Exception e) {
                    RVLogger.d(TAG, "loadImage onError " + url);
                    taskMap.remove(taskId);
                    loadImageListener.onBitmapFailed(e);
                }

            },businessId);
        } catch (Exception e) {
            RVLogger.e(TAG, "loadImage Exception",e);
            loadImageListener.onBitmapFailed(e);
        }

        return taskId;
    }

    @Override
    public String loadImage(NXImageLoadParams params, NXLoadImageListener loadImageListener) {
        // Unpacks the parameter object, so the appId it carries selects the business id.
        return loadImage(params.getUrl(),params.getAppId(),params.getWidth(),params.getHeight(),params.getParams(),loadImageListener);
    }


    @Override
    public void cancel(String taskId) {
        RVLogger.d(TAG, " NXImageLoaderProxy cancel load image taskId=" + taskId);
        // The map holds the url only until the load succeeds or errors, and the looked-up value is
        // passed to cancelLoad as is.
        String tempUrl = taskMap.get(taskId);
        getMultimediaImageService().cancelLoad(tempUrl);
    }

    @Override
    public Bitmap getAhpBitmap(InputStream inputStream, int outWidth, int outHeight) {
        // The processor is obtained on each call; a null stream or null processor skips decoding
        // and returns null.
        APMMultimediaImageProcessorProtocol processor = Utils.getService(MultimediaImageProcessor.class);
        if (inputStream != null && processor != null) {
            APCropOptions cropOptions = new APCropOptions();
            // The stream is cropped to outWidth by outHeight through cutSize.
            cropOptions.cutSize = new Size(outWidth, outHeight);
            try {
                APDecodeResult decodeResult = processor.cropBitmap(inputStream, cropOptions);
                // A result that is not successful, or an exception, falls through to the null
                // return.
                if (decodeResult.isSuccess()) {
                    return decodeResult.bitmap;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "processor.cropBitmap", e);
                e.printStackTrace();
            }
        } else {
            RVLogger.e(TAG, "inputStream == null || processor == null");
        }
        return null;
    }

    @Override
    public Bitmap getCacheBitmap(String key, int width, int height) {
        try {
            RVLogger.d(TAG, "getCache Bitmap key : " + key + " width: " + width + " height: " + height);
            // The request mirrors saveCacheBitmap's options (same business id, keep-ratio scaling,
            // same size rule), so a bitmap saved under a key can be read back here.
            APCacheBitmapReq apCacheBitmapReq = new APCacheBitmapReq(key);

            if (width > 0 && height > 0) {
                apCacheBitmapReq.width = width;
                apCacheBitmapReq.height = height;
            } else {
                apCacheBitmapReq.width = Integer.MAX_VALUE;
                apCacheBitmapReq.height = Integer.MAX_VALUE;
            }
            apCacheBitmapReq.cutScaleType = CutScaleType.KEEP_RATIO;
            apCacheBitmapReq.businessId = IMAGE_BIZ_NAME;
            // Disk is not consulted, matching saveCacheBitmap, which writes only to memory; any
            // exception gives null.
            apCacheBitmapReq.loadFromDiskCache = false;

            MultimediaImageService imageService =getMultimediaImageService();
            return imageService.loadCacheBitmap(apCacheBitmapReq);
        } catch (Exception e) {
            RVLogger.e(TAG, "getCacheBitmap Exception",e);
        }
        return null;
    }

    @Override
    public void saveCacheBitmap(String key, Bitmap bitmap, int width, int height) {
        // A null bitmap is ignored silently.
        if(bitmap == null){
            return;
        }
        try {
            RVLogger.d(TAG, "saveCache Bitmap key : " + key);
            CacheImageOptions options = new CacheImageOptions();
            // Memory only, so entries last only as long as the memory cache keeps them;
            // getCacheBitmap reads memory only as well.
            options.setCacheInMem(true);
            options.setCacheInDisk(false);

            // Same size rule as loads: a non-positive width or height turns both into
            // Integer.MAX_VALUE.
            if (width > 0 && height > 0) {
                options.width = width;
                options.height = height;
            } else {
                options.width = Integer.MAX_VALUE;
                options.height = Integer.MAX_VALUE;
            }
            options.cutScaleType = CutScaleType.KEEP_RATIO;

            MultimediaImageService imageService =getMultimediaImageService();
            imageService.saveImageCache(bitmap, key, options, IMAGE_BIZ_NAME);
        } catch (Exception e) {
            RVLogger.e(TAG, "saveCacheBitmap Exception",e);
        }
    }
}
