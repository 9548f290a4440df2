package com.mpaas.mriver.engine.cube.adaptor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.mpaas.mriver.engine.cube.image.NXImageLoadParams;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.engine.cube.image.NXLoadImageListener;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @description: 加载图片类
 */
public class ImageLoaderHandlerAdapter implements ICKImageHandler {

    private static String TAG = "NebulaX.AriverEngine:ImageLoaderHandlerAdapter";

    /**
     * Memo from raw URL to its dot-segment-free form, so each distinct URL is normalised once;
     * entries are only ever added.
     */
    private Map<String, String> mNormalUrlMap = new ConcurrentHashMap<String, String>();

    /**
     * Pending tasks keyed by the "nebula_N" id. The value is "" until a network load starts and is
     * then the image loader's own task id. Removing the key marks the task finished or cancelled.
     */
    private Map<String, String> mTaskIdMap = new ConcurrentHashMap<String, String>();

    /**
     * Starts at 1 and is incremented before use, so the first task id issued is "nebula_2".
     */
    private AtomicLong mTaskId = new AtomicLong(1);

    /**
     * The rest of a URL with this prefix must parse as an int resource id.
     */
    private static final String APBUNDLE_PREFIX = "apbundle://resId/";

    /**
     * Fetched once at construction; if null, loadImage refuses every request.
     */
    private NXImageLoader mImageLoader;

    public ImageLoaderHandlerAdapter(){
        mImageLoader = RVProxy.get(NXImageLoader.class);
    }

    /**
     * Removing the entry makes later callbacks find nothing and drop their result. Only a value
     * holding a network task id is forwarded to the loader. An empty value (not yet on the
     * network) or an absent one (already done or cancelled) stops here.
     */
    @Override
    public void cancel(String taskId) {
        RVLogger.d(TAG, "cube cancel loadImage taskId=" + taskId);
        NXImageLoader imageLoaderProxy = RVProxy.get(NXImageLoader.class);
        if (imageLoaderProxy == null) {
            RVLogger.d(TAG, "NXImageLoaderProxy is null ,cancel task faild");
            return;
        }
        //已经cancel过了 则不再处理
        String remove = mTaskIdMap.remove(taskId);
        if (TextUtils.isEmpty(remove)) {
            return;
        }
        imageLoaderProxy.cancel(remove);
    }

    /**
     * Returns the Cube task id for pending or resource-served loads and "" when no loader exists
     * or the cache answered. The cache key stays null when no engine is found.
     */
    @Override
    public String loadImage(String url, int width, int height, final Map<String, Object> params, ICKImageHandler.LoadImageListener listener) {
        long startTimeStamp = SystemClock.elapsedRealtime();
        RVLogger.w(TAG,"cube loadImage url " + url + " width: " + width + " height: " + height);

        if(mImageLoader == null) {
            RVLogger.e(TAG,"NXImageLoaderProxy is null ,loadImage faild url=" + url);
            // Without a loader the listener is never called.
            return "";
        }

        String appInstanceId = null;
        String pageInstanceId = null;
        if (params != null) {
            Object appobj = params.get("PARAM_KEY_APP_INSTANCE");
            if (appobj != null) {
                // Precondition: these params values are Strings; other types throw
                // ClassCastException.
                appInstanceId = (String)appobj;
            }
            Object pageobj = params.get("PARAM_KEY_PAGE_INSTANCE");
            if (pageobj != null) {
                pageInstanceId = (String)pageobj;
            }
        }

        String normalUrl = null;
        if (mNormalUrlMap.get(url) == null) {
            normalUrl = CubeUtils.removeUrlDotSegments(url);
            mNormalUrlMap.put(url, normalUrl);
        } else {
            normalUrl = mNormalUrlMap.get(url);
        }

        String targetUrl = normalUrl;
        String pkgName = "";
        String appId = "";
        String cahceKey = null;
        Render pageRender = null;

        // Wrapped the same way as in the HTTP adapter, so both adapters resolve the same engine
        // for one instance id.
        if (!TextUtils.isEmpty(appInstanceId)) {
            appInstanceId = AntCube.wrapAppId(appInstanceId);
        }

        RVEngine targetEngine = CubeUtils.getTargetEngine(appInstanceId);

        // Without an engine, targetUrl stays the normalised URL, the cache key stays null and
        // pageRender stays null, so the package step is skipped later.
        if (targetEngine != null) {
            Bundle startParams = targetEngine.getStartParams();
            // The app's package version, so images of another version are cached apart.
            pkgName = BundleUtils.getString(startParams, "appVersion");
            appId = targetEngine.getAppId();
            if(!CubeUtils.isOnlineUrl(normalUrl)) {
                String startParamValue = BundleUtils.getString(startParams, "onlineHost");
                targetUrl = CubeUtils.connectUrl(startParamValue, normalUrl);
                cahceKey = generateCacheKey(appId, pkgName, targetUrl);
            }else{
                cahceKey = normalUrl;
            }
            pageRender = targetEngine.getEngineRouter().getRenderById(pageInstanceId);
        }

        RVLogger.d(TAG, "cube loadImage targetUrl " + targetUrl);

        long id = mTaskId.addAndGet(1);
        final String taskId = "nebula_" + id;
        // Registered as pending with "" before any load path runs, so the success and failure
        // helpers find the entry.
        mTaskIdMap.put(taskId, "");

        // The resource check uses the raw url rather than the normalised one.
        if (loadImageFromResource(taskId, url, listener)) {
            RVLogger.d(TAG, "cubeloadimage loadImageFromResource " + "url " + url + " cost: " + (SystemClock.elapsedRealtime() - startTimeStamp));
            return taskId;
        }

        //获取缓存Bitmap
        Bitmap cacheBitmap = mImageLoader.getCacheBitmap(cahceKey, width, height);
        if (cacheBitmap != null) {
            onImageLoadSuccess(taskId, cacheBitmap, listener);
            RVLogger.d(TAG, "cubeloadimage loadImage loadFromCache " + "url " + url + " cost: " + (SystemClock.elapsedRealtime() - startTimeStamp));
            // The listener has already been called and the entry removed, so the empty return
            // leaves the caller nothing to cancel.
            return "";
        } else { //异步获取
            loadImageAsync(taskId, targetUrl, cahceKey, width, height, pageRender, params, listener, appId);
            RVLogger.d(TAG, "cubeloadimage loadImage async load cost: " + "url " + url + " cost:" + (SystemClock.elapsedRealtime() - startTimeStamp));
            return taskId;
        }
    }

    private boolean loadImageFromResource(final String taskId, final String url, final ICKImageHandler.LoadImageListener listener) {

        if(TextUtils.isEmpty(url))
            return false;

        if(url.startsWith(APBUNDLE_PREFIX)){

            String id = url.replace(APBUNDLE_PREFIX,"");

            RVLogger.d(TAG,"loadImageFromResource url:"+ url +", id:" + id);

            Drawable drawable;
            try {
                Resources resources = LauncherApplicationAgent.getInstance().getApplicationContext().getResources();
                drawable = resources.getDrawable(Integer.parseInt(id));

                if(drawable instanceof BitmapDrawable){
                    Bitmap drawableBitmap = ((BitmapDrawable)drawable).getBitmap();
                    onImageLoadSuccess(taskId,drawableBitmap,listener);
                    return true;
                }

            } catch (Exception exception) {
                RVLogger.e(TAG,"loadImageFromResource url:"+url +" error.", exception);
            }

            return false;
        }

        return false;
    }

    /**
     * Whichever of success or failure removes the entry first notifies the listener. A cancelled
     * task, whose entry is already gone, notifies nobody.
     */
    private void onImageLoadFail(final String taskId , final Exception e , LoadImageListener listener) {
        String remove = mTaskIdMap.remove(taskId);//onBitmapFailed onBitmapLoaded 只有一个会处理
        if (remove == null) {
            return;
        }
        if (listener != null) {
            listener.onBitmapFailed(e);
        }
    }

    /**
     * Same once-only gate as onImageLoadFail.
     */
    private void onImageLoadSuccess(final String taskId , final Bitmap bitmap , LoadImageListener listener) {
        String remove = mTaskIdMap.remove(taskId);//onBitmapFailed onBitmapLoaded 只有一个会处理
        if (remove == null) {
            return;
        }
        if (listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    //异步加载：先从资源包加载，获取不到再走网络
    private void loadImageAsync(final String taskId, final String targetUrl ,
                                              final String cahceKey , final int width , final int height , final Render pageRender, final Map<String, Object> params,
                                              final ICKImageHandler.LoadImageListener listener, final String appId) {

        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {

                //从资源包加载
                if (loadFromPkg(taskId, targetUrl,cahceKey,width,height,pageRender, listener)) {
                    return;
                }

                //已经cancel过了 则不再处理
                String remove = mTaskIdMap.get(taskId);
                if (remove == null) {
                    RVLogger.d(TAG, "cube loadImage canceled");
                    return;
                }
                RVLogger.d(TAG,"cube loadImage loadFromNetwork" + targetUrl);
                // The callback may fire before the replace below runs; the entry is then already
                // gone and replace does nothing.
                String loadFromNetworkTaskId = loadFromNetwork(taskId, targetUrl, width, height, params, listener,appId);

                // Stores the loader's id so cancel can reach the in-flight network request, only while
                // the entry is still pending.
                mTaskIdMap.replace(taskId, "", loadFromNetworkTaskId);
            }
        });
    }

    /**
     * Requires a page render, which exists only when an engine and a render for the page instance
     * were found. Any non-null resource ends the task here. ".ahp" URLs go to the loader's AHP
     * decoder and everything else to BitmapFactory.
     */
    private boolean loadFromPkg(String taskId, String targetUrl, String cahceKey, int width, int height, Render pageRender,  ICKImageHandler.LoadImageListener listener) {
        if(pageRender == null)
            return false;

        long ts = SystemClock.elapsedRealtime();
        final Resource resource = ExtensionPoint.as(ResourceLoadPoint.class)
                .node(pageRender.getPage()).create()
                .load(ResourceLoadContext.newBuilder().sourceNode(pageRender.getPage()).uri(Uri.parse(targetUrl)).originUrl(targetUrl)
                        .build());

        RVLogger.d(TAG, "NXImageLoaderProxy  ,loadImage from pkg url=" + targetUrl + " cost: " + (SystemClock.elapsedRealtime() - ts));

        if(resource != null) {

            if(targetUrl.endsWith(".ahp")){
                this.decodeAhpBitmap(resource.getStream(),taskId, targetUrl,cahceKey,width,height,listener);
                return true;
            }

            RVLogger.d(TAG, "NXImageLoaderProxy  ,loadImage from pkg url=" + targetUrl);
            decodeBitmap(taskId, cahceKey, targetUrl, width, height, resource.getStream(), listener);
            //走到这里说明本地获取成功了，无论解码是否成功，都无需再走网络加载
            return true;
        }

        return false;
    }

    private void decodeAhpBitmap(InputStream is, String taskId, String targetUrl, String cacheKey, int targetWidth, int targetHeight, ICKImageHandler.LoadImageListener listener){
        NXImageLoader imageLoaderProxy = RVProxy.get(NXImageLoader.class);
        // The loader is looked up again here rather than taken from mImageLoader.
        Bitmap bitmap = imageLoaderProxy.getAhpBitmap(is, targetWidth, targetHeight);
        if (bitmap != null) {
            RVLogger.d(TAG,"load ahp Image from pkg decode success url=" + targetUrl);
            onImageLoadSuccess(taskId, bitmap, listener);
            // The listener is notified before the bitmap is cached at the requested size.
            mImageLoader.saveCacheBitmap(cacheKey,  bitmap,  targetWidth,  targetHeight);
        } else {
            RVLogger.d(TAG, "decode ahp image fail: " + targetUrl);
            Exception e = new Exception("local ahp image decode fail");
            onImageLoadFail(taskId, e, listener);
        }
    }

    /**
     * The first pass reads only the bounds. With positive dimensions it subsamples by a power of
     * two, then scales down to the target along the dominant axis. A zero requested dimension
     * means the source size is used.
     */
    private void decodeBitmap(String taskId, final String cacheKey,final String targetUrl, int targetWidth, int targetHeight,  InputStream is, final ICKImageHandler.LoadImageListener b) {

        byte[] byteArray = IOUtils.readToByte(is);

        // Empty input fails the task before any decoding.
        if (byteArray.length == 0) {
            onImageLoadFail(taskId, new Exception("local image inputstream convert to byte array error"), b);
            return;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        RVLogger.d(TAG,targetUrl + " srcWidth : " + srcWidth + " srcHeight: " + srcHeight);

        // A zero on either axis means that axis keeps the source size, which also makes the cache
        // entry use that size.
        if (targetWidth == 0) {
            targetWidth = srcWidth;
        }

        if (targetHeight == 0) {
            targetHeight = srcHeight;
        }

        Bitmap resultBitmap = null;

        if ( targetWidth > 0 && targetHeight > 0
                && srcWidth > 0 && srcHeight > 0) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = calcualteinSampleSize(srcWidth , srcHeight , targetWidth , targetHeight);
            resultBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

            // Example: source 1000x800 with target 300x200 is width-dominant. The sample size is
            // 2, giving roughly 500x400. factor = 300/1000 = 0.3, and scaling from the source
            // dimensions yields ceil(300) x ceil(240) = 300x240.
            int size = srcWidth;
            int targetSize = targetWidth;

            if (targetWidth > targetHeight) {
                size = srcWidth;
                targetSize = targetWidth;
            } else {
                size = srcHeight;
                targetSize = targetHeight;
            }
            float factor = targetSize*1.0f/size;
            RVLogger.w(TAG,targetUrl + " decode Bitmap factor : " + factor +" inSampleSize : " + options.inSampleSize );

            // A factor of 1 or more keeps the decoded bitmap as it is.
            if (factor < 1.0f && resultBitmap != null) {
                resultBitmap = Bitmap.createScaledBitmap(resultBitmap, (int)Math.ceil(srcWidth*factor), (int)Math.ceil(srcHeight*factor), true);
            }

        } else {
            // Reached when the bounds pass found no size or a negative target was given; the image
            // then decodes at full size.
            RVLogger.d(TAG,"decode Bitmap inJustDecodeBounds width or height is 0.");
            resultBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

        if (resultBitmap != null) {
            RVLogger.d(TAG,"loadImage from pkg decode success url=" + targetUrl);
            onImageLoadSuccess(taskId, resultBitmap, b);
            // Cached under the requested dimensions, or the source ones substituted above, after
            // the listener is called.
            mImageLoader.saveCacheBitmap(cacheKey,  resultBitmap,  targetWidth,  targetHeight);
        } else {
            RVLogger.d(TAG, "decode image fail: " + targetUrl);
            Exception e = new Exception("local image decode fail");
            onImageLoadFail(taskId, e, b);
        }
    }

    /**
     * Returns the loader's own task id, which loadImageAsync stores so cancel can reach the
     * request. Both callbacks go through the once-only helpers keyed by the Cube task id.
     */
    private String loadFromNetwork(final String taskId, final String targetUrl, final int width , final int height , final Map<String, Object> params,
                                                 final LoadImageListener loadImageListener, final String appId) {

        NXImageLoadParams netWorkParams = new NXImageLoadParams(targetUrl,appId,width,height,params);

        return mImageLoader.loadImage(netWorkParams, new NXLoadImageListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                RVLogger.d(TAG,"onBitmapLoaded  url=" + targetUrl);
                onImageLoadSuccess(taskId, bitmap, loadImageListener);
            }

            @Override
            public void onBitmapFailed(Exception e) {
                RVLogger.e(TAG, "onBitmapFailed  url=" + targetUrl, e);
                onImageLoadFail(taskId, e, loadImageListener);
            }
        });
    }

    /**
     * Uses the height axis when target height is at least target width, otherwise width. It halves
     * until the size is at most twice the target. For example, 1000 against 300 halves once to 500
     * and returns 2; 500 against 300 returns 1.
     */
    private int calcualteinSampleSize(int srcWidth, int srcHeight, int targetWidth,
                                      int targetHeight) {
        int inSampleSize = 1;
        int size = srcWidth;
        int targetSize = targetWidth;
        if (targetWidth <= targetHeight) {
            size = srcHeight;
            targetSize = targetHeight;
        }
        while (size > 2 * targetSize) {
            size = size / 2;
            inSampleSize *= 2;
        }
        return inSampleSize;
    }


    /**
     * Underscores join the three parts, so entries of different apps never share a key.
     */
    private String generateCacheKey(String appId, String pkgName, String url) {
        return appId + "_" + pkgName + "_" + url;
    }
}
