/*
 * Serves a JS bridge call that turns a video source string into a poster image URL.
 * getPosterFromVideoUrl first picks a cache directory and an MD5-named JPEG path for the source.
 * If that file already exists, the call answers at once. Otherwise it chooses a loader from the
 * shape of the source: a resource id, a UPS id, or a playable URL or path. Each loader callback
 * ends in saveFileAndNotifyJS, which writes the JPEG, turns it into a localId URL and replies.
 * Every failure path replies through notifyJsFail, with code 2 for bad parameters and code 3 for
 * internal errors.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description : Video H5API,get first frame of a video
 */
@Keep
public class MRVideoExtension extends SimpleBridgeExtension {
    private static final String TAG = "MRVideoExtension";

    /**
     * The request key read for the video source, and the response key that carries the poster URL.
     */
    private static final String ATTR_IN_SRC = "src";
    private static final String ATTR_OUT_FRAME_PATH = "apFilePath";

    /**
     * A single loader is shared by every call on this extension instance.
     */
    private BeeImageLoader mImageLoader = new BeeImageLoader("beehive");

    /**
     * Maps an apml-prefixed local id to a file path through APMToolService; used only in the
     * ".video" resource branch.
     */
    public String decodeToPath(String localId) {
        APMToolService toolService = MicroServiceUtil.getMicroService(APMToolService.class);
        return toolService.decodeToPath(localId);
    }

    /**
     * Returns null when APMToolService is unavailable, and that null is then passed on to
     * localIdToUrl.
     */
    private String encodeToLocalId(String filePath) {
        APMToolService toolService = MicroServiceUtil.getMicroService(APMToolService.class);
        if (toolService != null) {
            String localId = toolService.encodeToLocalId(filePath);
            RVLogger.d(TAG, "encodeToLocalId, localId :" + localId + " path:" + filePath);
            return localId;
        } else {
            RVLogger.e(TAG, "apmToolService ==null ");
        }
        return null;
    }

    /**
     * Loads a bitmap from an http/rtmp URL or a local path. A null or recycled bitmap, or a load
     * failure, is reported as error 3.
     */
    private void loadBmpFromUrl(String videoPath, final String savePath, final BridgeCallback callback) {
        LogUtils.info(TAG, "loadBmpFromUrl, url=" + videoPath);
        mImageLoader.loadBitmapFromUrlOrLocalPath(videoPath, new BeeImageLoader.ILoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    LogUtils.info(TAG, "loadFrameFromUrl success, bitmap size="+bitmap.getWidth()+"x"+bitmap.getHeight());
                    saveFileAndNotifyJS(bitmap, savePath, callback);
                } else {
                    notifyJsFail(3, "InnerError：First Frame Failed", callback);
                }
            }

            @Override
            public void onFailed(int code, Exception e) {
                LogUtils.warn(TAG, "loadBmpFromUrl failed, code="+ code + ", e="+e);
                //fail
                notifyJsFail(3, "InnerError：First Frame Failed", callback);
            }
        },false);
    }

    /**
     * Runs on the IO executor, so the file checks and MD5 hashing below stay off the caller's
     * thread. Replies asynchronously through callback.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPosterFromVideoUrl(@BindingRequest JSONObject request,
                                      @BindingApiContext ApiContext apiContext,
                                      @BindingNode(Page.class) Page page,
                                      @BindingNode(App.class) App appContext,
                                      @BindingCallback BridgeCallback callback){
        // An empty request is answered with BridgeResponse.newError, whose shape differs from the
        // success/error JSON that notifyJsFail sends.
        if (request == null || request.isEmpty()) {
            callback.sendBridgeResponse(BridgeResponse.newError(2, "Param Error: src is null!"));
            return;
        }

        String videoPath = request.getString(ATTR_IN_SRC);
        String tempPath;
        try {
            // Prefers the external cache dir and falls back to the internal cache dir when the
            // external one is null, missing or not a directory. Any exception leaves tempPath
            // null.
            Context context = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext();
            if (context != null) {
                File fileDir = context.getExternalCacheDir();
                if (fileDir == null || !fileDir.exists() || !fileDir.isDirectory()) {
                    fileDir = context.getCacheDir();
                }
                if (fileDir != null) {
                    tempPath = fileDir.getAbsolutePath();
                } else {
                    tempPath = null;
                }
            } else {
                tempPath = null;
            }
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
            tempPath = null;
        }
        LogUtils.info(TAG, "onActionCalled, tempPath="+ tempPath);
        // With no usable directory there is nowhere to cache the poster, so the call fails with
        // code 2 before any loading starts.
        if (TextUtils.isEmpty(tempPath)) {
            callback.sendBridgeResponse(BridgeResponse.newError(2, "Cannot find tempPath"));
            return;
        }

        try {
            // check local cache exist or not
            final String savePath = tempPath + "/" + md5(videoPath) + ".jpg";
            LogUtils.info(TAG, "getPosterFromVideo, savePath="+savePath);
            // A cache hit skips all loading and replies with a URL for the existing file.
            if (new File(savePath).exists()) {
                LogUtils.debug(TAG, "getPosterFromVideo, cache valid");
                String localId = encodeToLocalId(savePath);
                LogUtils.info(TAG, "getPosterFromVideo, localId="+ localId);
                String localIdUrl = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
                LogUtils.info(TAG, "getPosterFromVideo, localIdToUrl="+ localIdUrl);
                //success
                notifySuccess(callback, localIdUrl);
                return;
            }

            //load first frame from video
            if (videoPath.startsWith("https://resource/")) {
                //local resource，videoPath = https://resource/jungleId
                LogUtils.info(TAG, "getPosterFromVideo, local resource, videoId=" + videoPath);
                // replace removes every occurrence of the prefix, not just the leading one.
                String videoId = videoPath.replace("https://resource/", "");
                if (TextUtils.isEmpty(videoId)) {
                    notifyJsFail(2, "Param Error: invalid param", callback);
                    return;
                }

                // Only ids ending in ".video" are accepted. Any other resource id falls through to
                // the code-2 failure below.
                if (videoId.endsWith(".video")) {
                    // Again replace strips every ".video" occurrence. For example, "abc.video"
                    // becomes "abc", and an id of just ".video" becomes empty and is rejected.
                    videoId = videoId.replace(".video", "");
                    LogUtils.info(TAG, "getPosterFromVideo, after trim, videoPath="+ videoId);
                    if (TextUtils.isEmpty(videoId)) {
                        notifyJsFail(2, "Param Error: invalid param", callback);
                        return;
                    }

                    // An apml id is decoded to a file path and then loaded like any local path.
                    if (videoId.startsWith("apml")) {
                        videoId = decodeToPath(videoId);
                        LogUtils.info(TAG, "getPosterFromVideo, decodeToPath, path="+ videoId);
                        loadBmpFromUrl(videoId, savePath, callback);

                    } else if (videoId.contains("|")) {
                        videoId = videoId.substring(videoId.indexOf("|") + 1);
                        LogUtils.info(TAG, "getPosterFromVideo, is localId, videoPath="+ videoId);
                        mImageLoader.loadFrameFromJungleId(videoId, new BeeImageLoader.ILoadListener() {
                            @Override
                            public void onSuccess(String url, Bitmap bitmap) {
                                LogUtils.info(TAG, "getPosterFromVideo, loadFrameFromJungleId success");
                                saveFileAndNotifyJS(bitmap, savePath, callback);
                            }

                            @Override
                            public void onFailed(int code, Exception e) {
                                LogUtils.exception(TAG, e);
                                notifyJsFail(3, "InnerError：loadFrameFromJungleId failed", callback);
                            }
                        });

                    } else {
                        // Any other id is resolved to a playable URL by the multimedia video
                        // service. A null or empty URL, or an exception, gives error 3.
                        APMultimediaVideoServiceProtocol videoService = MicroServiceUtil.getMicroService(MultimediaVideoService.class);
                        if (videoService != null) {
                            String url = null;
                            try {
                                url = videoService.buildUrl(videoId, null);
                                LogUtils.info(TAG, "getPosterFromVideo, call buildUrl, url="+ url);
                                if (!TextUtils.isEmpty(url)) {
                                    loadBmpFromUrl(url, savePath, callback);
                                } else {
                                    notifyJsFail(3, "InnerError：buildUrl false", callback);
                                }
                            } catch (Exception e) {
                                LogUtils.exception(TAG, e);
                                notifyJsFail(3, "InnerError：buildUrl false", callback);
                            }
                        } else {
                            notifyJsFail(3, "InnerError：Get MultiMediaVideoService failed", callback);
                        }
                    }
                } else {
                    notifyJsFail(2, "Param Error: invalid param", callback);
                }

            } else if (!videoPath.startsWith("http") && !videoPath.startsWith("rtmp") && !videoPath.startsWith("/") && !videoPath.startsWith("file")) {
                //通过ups获取封面
                LogUtils.info(TAG, "getPosterFromVideo, doUpsRequest");
                Context context = LauncherApplicationAgent.getInstance().getBaseContext();
                mImageLoader.loadFrameFromUps(context, videoPath, "", new BeeImageLoader.ILoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            LogUtils.info(TAG, "loadFrameFromUrl, bitmap size="+bitmap.getWidth()+"x"+bitmap.getHeight());
                            saveFileAndNotifyJS(bitmap, savePath, callback);
                        } else {
                            notifyJsFail(3, "InnerError：Ups first frame error", callback);
                        }
                    }

                    @Override
                    public void onFailed(int code, Exception e) {
                        LogUtils.warn(TAG, "");
                        notifyJsFail(3, "InnerError：Ups first frame error", callback);
                    }
                });
            } else {
                //直接播放
                if (videoPath.startsWith("file://")){
                    videoPath = videoPath.replace("file://", "");
                }
                LogUtils.info(TAG, "getPosterFromVideo, can play directly, videoPath="+ videoPath);
                loadBmpFromUrl(videoPath, savePath, callback);
            }
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
            notifyJsFail(3, "InnerError：first frame error", callback);
        }
    }

    /**
     * Writes the bitmap as a JPEG to filePath and replies with its localId URL. This file is the
     * same one that the cache check in getPosterFromVideoUrl looks for on later calls.
     */
    private void saveFileAndNotifyJS(Bitmap bitmap, String filePath, BridgeCallback callback) {
        if (bitmap != null) {
            LogUtils.info(TAG, "saveFileAndNotifyJS, bitmap size="+bitmap.getWidth()+"x"+bitmap.getHeight());
            File file = new File(filePath);
            // Removes a stale file first, so an old poster is never left in place if the new write
            // fails.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fOut = null;
            boolean saved = false;
            try {
                fOut = new FileOutputStream(file);
                // JPEG at quality 90. Failure to open or write the file is reported to JS.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            } catch (FileNotFoundException e) {
                LogUtils.exception(TAG, e);
                //fail
                notifyJsFail(3, "Save Bitmap failed", callback);
                // The finally block still runs before this return, so an opened stream is always
                // flushed and closed.
                return;
            } finally {
                // Runs before the early return as well, so the stream is closed on both paths.
                // Close errors mark the save as failed.
                if (fOut != null) {
                    try {
                        fOut.flush();
                        fOut.close();
                    } catch (IOException e) {
                        LogUtils.exception(TAG, e);
                        saved = false;
                    }
                }
            }
            // A partial file is deleted on failure. Otherwise the cache check on the next call
            // would treat a broken JPEG as a valid poster.
            if (!saved) {
                file.delete();
                notifyJsFail(3, "Save Bitmap failed", callback);
                return;
            }

            // localId is null if APMToolService is missing, and it is still passed to localIdToUrl
            // and sent as success.
            String localId = encodeToLocalId(filePath);
            LogUtils.info(TAG, "saveFileAndNotifyJS, localId="+localId);

            String url = H5ResourceHandlerUtil.localIdToUrl(localId, "image");
            LogUtils.info(TAG, "saveFileAndNotifyJS, localIdToUrl="+url);

            //success
            notifySuccess(callback, url);
        } else {
            LogUtils.warn(TAG, "saveFileAndNotifyJS, bitmap is null!");
            //fail
            notifyJsFail(3, "Param Error: invalid param", callback);
        }
    }

    /**
     * Replies with {success: true, apFilePath: url}.
     */
    private void notifySuccess(BridgeCallback callback, String localIdUrl) {
        JSONObject json = new JSONObject();
        json.put("success", true);
        json.put(ATTR_OUT_FRAME_PATH, localIdUrl);
        RVLogger.d(TAG, "notifySuccess, sendBridgeResult, json=" + json.toJSONString());
        callback.sendJSONResponse(json);
    }

    /**
     * Replies with {success: false, error: code, errorMessage: msg}. The code is 2 for parameter
     * errors and 3 for internal ones.
     */
    private void notifyJsFail(int code, String msg, BridgeCallback callback) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("error", code);
        json.put("errorMessage", msg);
        RVLogger.d(TAG, "notifyJsFail, sendBridgeResult, json=" + json.toJSONString());
        callback.sendJSONResponse(json);
    }

    /**
     * Builds the cache file name from the source string. getBytes uses the platform default
     * charset.
     */
    private String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte b[] = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are not zero-padded, so byte 0x0A adds "a" rather than "0a" and the result
                // can be shorter than 32 characters. It is still deterministic, which is all the
                // cache key needs.
                sb.append(Integer.toHexString(b[offset] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            RVLogger.e(TAG, e);
            // If MD5 is unavailable, the raw source string is used as the file name.
            return string;
        }
    }
}
