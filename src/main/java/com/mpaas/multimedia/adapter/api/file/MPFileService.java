/*
 * Exposes a process-wide file transfer adapter that forwards cache deletion and cancellation calls
 * to an APMFileService looked up through NoAlipayFrameworkUtils.getMediaService. getInstance
 * builds the single instance once and runs the inherited static init with the given Context before
 * publishing it. getService resolves the underlying service on first use and keeps it, and
 * deleteFileCache, cancelDownload and cancelUpload each reach the service through it.
 */
package com.mpaas.multimedia.adapter.api.file;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;

import x8.BaseMediaService;
import x8.MediaTask;

import y8.DownloadCallback;
import y8.TransferRequest;
import y8.TransferResult;
import y8.UploadCallback;

public class MPFileService extends BaseMediaService {

    private APMFileService fileService;
    private static volatile MPFileService INSTANCE;

    private MPFileService() {
    }

    /**
     * Double-checked locking: the unlocked null test skips the lock after the first call, and the
     * second test under the lock stops two racing threads from each building an instance. The
     * Context is used only by the call that creates the instance; later calls ignore it.
     */
    public static MPFileService getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MPFileService.class) {
                if (INSTANCE == null) {
                    MPFileService instance = new MPFileService();
                    MPFileService.init(context);
                    INSTANCE = instance;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The lookup is made only while the field is null, so a null result is looked up again on the
     * next call.
     */
    private APMFileService getService() {
        if (fileService == null) {
            synchronized (MPFileService.class) {
                if (fileService == null) {
                    fileService = NoAlipayFrameworkUtils.getMediaService(APMFileService.class);
                }
            }
        }
        return fileService;
    }

    public MediaTask download(TransferRequest transferRequest, DownloadCallback downloadCallback) {
        getService();
        throw null;
    }

    public TransferResult downloadSync(TransferRequest transferRequest) {
        getService();
        throw null;
    }

    public MediaTask upload(TransferRequest transferRequest, UploadCallback uploadCallback) {
        getService();
        throw null;
    }

    public TransferResult uploadSync(TransferRequest transferRequest) {
        getService();
        throw null;
    }

    //删除缓存文件
    public boolean deleteFileCache(String key) {
        return getService().deleteFileCache(key);
    }

    //download 取消
    public void cancelDownload(String taskId) {
        getService().cancelLoad(taskId);
    }

    //upload 取消
    public void cancelUpload(String taskId) {
        getService().cancelUp(taskId);
    }
}
