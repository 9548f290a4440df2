/*
 * Resolves an audio src string from a page into something a player can open, and reports the
 * result through SourceParserListener. parseSrc classifies the string with parseSourceType and
 * then either answers at once or, for a relative path, asks the app's resource provider for the
 * packaged file on an IO thread. Every answer goes through notifyParseResult, which moves delivery
 * onto the main thread, and then doNotify. doNotify stores each successful String output against
 * its input in a shared LRU map, so getOriginalPath can map a parsed source back to what the page
 * passed in.
 */
package com.mpaas.mriver.integration.audio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourceProvider;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alipay.mobile.beehive.plugins.utils.PathToLocalUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class AudioSourceParser {
    /**
     * These are the values parseSourceType returns. Type 2 is detected there,
     * but parseSrc reports it as a failure with type -1.
     */
    public static final int SRC_APFILE_PATH = 1;
    public static final int SRC_DISK_PATH = 0;
    public static final int SRC_HTTP_URL = 5;
    public static final int SRC_INVALID = -1;
    public static final int SRC_RELATIVE_PATH = 3;
    public static final int SRC_USER_PATH = 2;
    private static final String TAG = "jsapi:AudioSourceParser";
    /**
     * Maps a parsed source to its raw input and holds at most 1000 entries, dropping the least
     * recently used; doNotify fills it and getOriginalPath reads it.
     */
    private static LruCache<String, String> sParsedSourceRecord = new LruCache(1000);
    private static LruCache<String, CDNUrlWrapper> sUPSCache = new LruCache(1000);

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public static class CDNUrlWrapper {
        public String mCdnUrl;
        public long mExpiredAt;
        public String mVid;

        public CDNUrlWrapper(String videoId, String cdnUrl) {
            this.mVid = videoId;
            this.mCdnUrl = cdnUrl;
            // valid for four hours
            this.mExpiredAt = System.currentTimeMillis() + 14400000L;
        }

        /**
         * Counts as expired once the current time reaches mExpiredAt, so an exact match is already
         * expired.
         */
        private boolean isExpired() {
            if (this.mExpiredAt > System.currentTimeMillis()) {
                return false;
            }
            return true;
        }

        public String toString() {
            return "CDNUrlWrapper{mVid='" + this.mVid + '\'' + ", mCdnUrl='" + this.mCdnUrl + '\'' + ", mExpiredAt=" + this.mExpiredAt + '}';
        }
    }

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public interface SourceParserListener {
        /**
         * changed is true when the output differs from the input, for example a decoded local path
         * or a stream of packaged bytes; srcType is one of the SRC_ constants.
         */
        void onParseResult(boolean success, boolean changed, String input, Object output, int srcType, Map<String, Object> extra);
    }

    private static void doNotify(SourceParserListener notifier, boolean success, boolean changed, String mSrc, Object mAudioSrc, int type, Map<String, Object> extraInfo) {
        RVLogger.d(TAG, "Parse " + mSrc + " into " + mAudioSrc + ",success = " + success + ",changed = " + changed + ",extra = " + extraInfo);
        // Only String outputs are stored, so an APFile path decoded to a disk path is recorded,
        // while the InputStream returned for a relative path is not and getOriginalPath cannot
        // reverse that case.
        if (success && (mAudioSrc instanceof String)) {
            sParsedSourceRecord.put((String) mAudioSrc, mSrc);
        }
        notifier.onParseResult(success, changed, mSrc, mAudioSrc, type, extraInfo);
    }

    private static void getAudioInfoFromPkg(String path, final SourceParserListener notifier, final int type, Page page) {
        RVLogger.d(TAG, "getAudioInfoFromPkg...url=" + path);
        ResourceContext resourceContext = null;
        // The provider is looked up by the page's app id, so with no page or no app there is no
        // provider and the request fails through loadRelativeAudioResult with a null resource.
        if (!(page == null || page.getApp() == null)) {
            resourceContext = ResourceContextManager.getInstance().get(page.getApp().getAppId());
        }
        ResourceProvider resourceProvider = null;
        if (resourceContext != null) {
            resourceProvider = resourceContext.getContentProvider();
        }
        // A missing provider or an empty path fails at once on the calling thread, with no IO task
        // queued.
        if (resourceProvider == null || TextUtils.isEmpty(path)) {
            loadRelativeAudioResult(null, page, notifier, path, type);
            return;
        }
        final ResourceProvider resourceProvider2 = resourceProvider;
        // getContent runs on the IO executor, and its result reaches the listener through
        // notifyParseResult, which hops back to the main thread.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                AudioSourceParser.loadRelativeAudioResult(resourceProvider2.getContent(path), page, notifier, path, type);
            }
        });
    }

    /**
     * Falls back to the argument itself when no mapping exists, so an unknown source or a disk
     * path comes back unchanged.
     */
    public static String getOriginalPath(String parsedSrc) {
        String originSrc = sParsedSourceRecord.get(parsedSrc);
        if (TextUtils.isEmpty(originSrc)) {
            originSrc = parsedSrc;
        }
        RVLogger.d(TAG, parsedSrc + " target at raw url :" + originSrc);
        return originSrc;
    }

    private static void handleRelativePath(String formatUrl, final int type, Page page, final SourceParserListener notifier) {
        getAudioInfoFromPkg(formatUrl, notifier, type, page);
    }

    private static void loadRelativeAudioResult(Resource rsp, Page page, SourceParserListener srcParserNotifier, String srcUrl, int type) {
        RVLogger.d(TAG, "onGetResponse### rsp =  " + rsp);
        LoggerFactory.getTraceLogger().error("BeehiveAudio-PlayerInstance", new RuntimeException("Not crash,Just record calling stack."));
        WebResourceResponse response = null;
        // A non-null rsp only arrives when a resource provider was found, which needs a non-null
        // page, so page.getPageURI() is reachable here; the header grants CORS access to the
        // page's origin.
        if (rsp != null) {
            response = new WebResourceResponse(rsp.getMimeType(), rsp.getEncoding(), rsp.getStream());
            Map<String, String> header = new HashMap<>();
            header.put("Access-Control-Allow-Origin", UrlUtils.getCORSUrl(page.getPageURI()));
            response.setResponseHeaders(header);
        }
        // Success requires actual data, and the listener then gets the response's InputStream as
        // output with changed set to true.
        if (response == null || response.getData() == null) {
            notifyParseResult(srcParserNotifier, false, false, srcUrl, null, type, null);
        } else {
            notifyParseResult(srcParserNotifier, true, true, srcUrl, response.getData(), type, null);
        }
    }

    /**
     * A null notifier drops the result. Otherwise the listener always runs on the main thread:
     * directly when already there, or posted to the main looper from worker threads such as the IO
     * task in getAudioInfoFromPkg.
     */
    private static void notifyParseResult(final SourceParserListener notifier, final boolean success, final boolean changed, final String src, final Object audioSrc, final int type, final Map<String, Object> extraInfo) {
        if (notifier != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AudioSourceParser.doNotify(notifier, success, changed, src, audioSrc, type, extraInfo);
                    }
                });
            } else {
                doNotify(notifier, success, changed, src, audioSrc, type, extraInfo);
            }
        }
    }

    private static int parseSourceType(String src) {
        int type;
        if (!TextUtils.isEmpty(src)) {
            if (PathToLocalUtil.isAPFilePath(src, "audio")) {
                type = SRC_APFILE_PATH;
            } else if (src.startsWith(File.separator) || src.startsWith("file:")) {
                type = SRC_DISK_PATH;
            } else if (src.startsWith("https://usr")) {
                type = SRC_USER_PATH;
            } else if (src.startsWith("http")) {
                type = SRC_HTTP_URL;
            } else if (src.contains(".") || src.contains("/")) {
                type = SRC_RELATIVE_PATH;
            } else {
                type = SRC_INVALID;
            }
        } else {
            RVLogger.d(TAG, "parseSourceType### src EMPTY!");
            type = SRC_INVALID;
        }
        RVLogger.d(TAG, "parseSourceType### src = " + src + ", type = " + type);
        return type;
    }

    /**
     * A null notifier returns without any callback, and an empty src fails with itself as output.
     * Disk paths and HTTP URLs succeed unchanged with the input as output, APFile paths succeed
     * with the decoded absolute path, relative paths resolve asynchronously, and any other type
     * fails with a null output.
     */
    public static void parseSrc(String src, String videoId, Page page, SourceParserListener notifier) {
        if (notifier == null) {
            return;
        }
        if (TextUtils.isEmpty(src)) {
            notifyParseResult(notifier, false, false, src, src, SRC_INVALID, null);
            return;
        }
        int type = parseSourceType(src);
        if (type == SRC_DISK_PATH) {
            notifyParseResult(notifier, true, false, src, src, type, null);
        } else if (type == SRC_APFILE_PATH) {
            notifyParseResult(notifier, true, true, src, PathToLocalUtil.decodeAbsPath(src, "audio"), type, null);
        } else if (type == SRC_RELATIVE_PATH) {
            handleRelativePath(src, type, page, notifier);
        } else if (type != SRC_HTTP_URL) {
            notifyParseResult(notifier, false, false, src, null, SRC_INVALID, null);
        } else {
            notifyParseResult(notifier, true, false, src, src, type, null);
        }
    }
}
