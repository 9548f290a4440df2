/*
 * Wraps an image service protocol, looked up on first use, in a singleton. The singleton uploads
 * images from a path or a byte array and loads images into an ImageView from a path or from bytes.
 * Both upload overloads pass through doUpload, and the url and byte loadImage overloads build an
 * ImageRequest and pass through the ImageRequest variant, so the input checks for each operation
 * sit in one place. Bad input is logged and answered with null instead of an exception, and a
 * successful call wraps the service's task model in a MediaTask.
 */
package com.mpaas.multimedia.adapter.api.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import x8.BaseMediaService;
import x8.MediaTask;

import z8.ImageLoadCallback;
import z8.ImageLoadListener;
import z8.ImageRequest;
import z8.ImageUploadCallback;
import z8.ImageUploadListener;
import z8.ImageUploadOptions;

public class MPImageService extends BaseMediaService {

    private APMultimediaImageServiceProtocol imageService;

    private static final String TAG = "MPImageService";
    private static volatile MPImageService INSTANCE;

    private MPImageService() {
    }

    /**
     * Same double-checked locking as the file adapter: the Context matters only to the call that
     * creates the instance and runs the inherited init.
     */
    public static MPImageService getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MPImageService.class) {
                if (INSTANCE == null) {
                    MPImageService service = new MPImageService();
                    MPImageService.init(context);
                    INSTANCE = service;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Looks the protocol up the first time it is needed and keeps it for later calls; uploads,
     * cache deletion and loads all reach the service through this getter.
     */
    private APMultimediaImageServiceProtocol getService() {
        if (imageService == null) {
            synchronized (MPImageService.class) {
                if (imageService == null) {
                    imageService = NoAlipayFrameworkUtils.getMediaService(APMultimediaImageServiceProtocol.class);
                }
            }
        }
        return imageService;
    }

    public MediaTask upload(String str, ImageUploadListener imageUploadListener, ImageUploadOptions imageUploadOptions) {
        return doUpload(str, null, imageUploadListener, imageUploadOptions);
    }

    public MediaTask upload(byte[] bArr, ImageUploadListener imageUploadListener, ImageUploadOptions imageUploadOptions) {
        return doUpload(null, bArr, imageUploadListener, imageUploadOptions);
    }

    /**
     * Bytes win: a non-empty array is sent as fileData and the path is ignored. The path is used
     * only when the array is null or empty, and an empty path then gives null with an error log.
     * For example, upload("", listener, options) returns null without ever touching the service.
     */
    @Nullable
    private MediaTask doUpload(String str, byte[] image, ImageUploadListener imageUploadListener, ImageUploadOptions imageUploadOptions) {
        APImageUpRequest request = new APImageUpRequest();
        if (image != null && image.length > 0) {
            request.fileData = image;
        } else {
            if (TextUtils.isEmpty(str)) {
                LoggerFactory.getTraceLogger().error(TAG, "try to upload image, but both image path and image data are empty.");
                return null;
            }
            request.path = str;
        }

        // A callback that tells the listener is attached only when a listener is supplied;
        // otherwise the upload runs with no callback.
        if (imageUploadListener != null) {
            request.callback = new ImageUploadCallback(imageUploadListener);
        }

        return MediaTask.from(getService().uploadImage(request, null));
    }

    /**
     * Only the request's url field is passed on; the request's type and data play no part in
     * deletion.
     */
    public int deleteCache(ImageRequest imageRequest) {
        return getService().deleteCache(imageRequest.url);
    }

    /**
     * load url to ImageView.
     */
    public MediaTask loadImage(String str, ImageView imageView, ImageLoadListener imageLoadListener, ImageLoadCallback imageLoadCallback) {
        // Only url is set; the request's type stays at ImageRequest's own default, and the
        // delegate decides how that type is checked.
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.url = str;
        return loadImage(imageRequest, imageView, imageLoadListener, imageLoadCallback);
    }

    /**
     * load bytes array to ImageView.
     */
    public MediaTask loadImage(byte[] bArr, ImageView imageView, ImageLoadListener imageLoadListener, ImageLoadCallback imageLoadCallback) {
        // The type is fixed to BYTES, so the switch below takes the BYTES case and leaves url
        // untouched; the delegate checks that the byte array is not empty.
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.data = bArr;
        imageRequest.type = MPImageReq$LoadType.BYTES;
        switch (imageRequest.type) {
            case URL:
                imageRequest.url = null;
                break;
            case ASSETS:
                imageRequest.url = "file:///[asset]/null";
                break;
            case RES_ID:
                imageRequest.url = "res://drawable/0";
                break;
            case BYTES:
                break;
            default:
                imageRequest.url = null;
                break;
        }
        return loadImage(imageRequest, imageView, imageLoadListener, imageLoadCallback);
    }

    /**
     * load image to ImageView.
     */
    @Nullable
    public MediaTask loadImage(ImageRequest imageRequest, ImageView imageView, ImageLoadListener imageLoadListener, ImageLoadCallback imageLoadCallback) {
        com.google.android.gms.common.f loadListener = null;
        if (imageLoadListener != null) {
            loadListener = new com.google.android.gms.common.f(13);
        }
        APMultimediaTaskModel aPMultimediaTaskModel;
        // BYTES needs a non-empty data array and is passed with -1 for both numeric arguments and
        // no options. Every other type needs a non-empty url, and RES_ID is refused with a log
        // that points to loadDrawable. Any refusal returns null before the service is called.
        MPImageReq$LoadType imageLoadType = imageRequest.type;
        if (imageLoadType == MPImageReq$LoadType.BYTES) {
            if (imageRequest.data == null || imageRequest.data.length == 0) {
                LoggerFactory.getTraceLogger().error(TAG, "load type is bytes but byte data is empty.");
                return null;
            }
            aPMultimediaTaskModel = getService().loadImage(imageRequest.data, imageView, null, -1, -1, null, null, null);
        } else {
            String str = imageRequest.url;
            if (TextUtils.isEmpty(str)) {
                LoggerFactory.getTraceLogger().error(TAG, "load type is " + imageLoadType + ", but image path is empty.");
                return null;
            } else if (imageLoadType == MPImageReq$LoadType.RES_ID) {
                LoggerFactory.getTraceLogger().error(TAG, "load type is RES_ID, should not call loadImage(), try loadDrawable() please.");
                return null;
            } else {
                // Path loads are made with in-memory caching turned off through
                // DisplayImageOptions.
                aPMultimediaTaskModel = getService().loadImage(str, imageView, new DisplayImageOptions.Builder().cacheInMem(false).build(), loadListener, null);
            }
        }
        // A null task model from the service is returned as null instead of being wrapped.
        if (aPMultimediaTaskModel == null) {
            return null;
        }
        return MediaTask.from(aPMultimediaTaskModel);
    }
}
