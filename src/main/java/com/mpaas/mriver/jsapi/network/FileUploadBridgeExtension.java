/*
 * Implements the uploadFile and operateUploadTask bridge calls, which send one local file plus
 * optional form fields as a multipart POST and report progress, the result or an error back
 * through the bridge callback. uploadFile checks and resolves the path, registers an
 * UploadFileTaskHandler in the shared uploadTasks map under the caller's task id, may show a
 * progress dialog, and then picks a transport. UploadFile runs on the urgent executor through
 * H5NetworkManager; UploadFileHttpConnect runs inline over HttpURLConnection when a config switch
 * or the privacy-SSL start parameter asks for it. Both push "uploadTaskStateChange" events to the
 * render and end by dismissing the dialog and removing the task from the map. operateUploadTask
 * cancels a registered task by setting its abort flag and cancelling its future, and both
 * transports check that flag before replying.
 */
package com.mpaas.mriver.jsapi.network;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils;
import com.alibaba.ariver.commonability.file.TinyAppFileUtils;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.point.network.WebResourceResponseHandlePoint;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.utils.Utils;
import com.alipay.mobile.antui.dialog.AUProgressDialog;
import com.alipay.mobile.common.transport.h5.H5HttpUrlRequest;
import com.alipay.mobile.common.transport.h5.H5HttpUrlResponse;
import com.alipay.mobile.common.transport.h5.H5NetworkManager;
import com.alipay.mobile.common.transport.http.multipart.FilePart;
import com.alipay.mobile.common.transport.http.multipart.MultipartEntity;
import com.alipay.mobile.common.transport.http.multipart.Part;
import com.alipay.mobile.common.transport.http.multipart.StringPart;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.proxy.JSBridgeResponseProxy;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.util.FileUtils;
import com.mpaas.mriver.jsapi.util.MRCookieUtil;
import com.mpaas.mriver.jsapi.util.MRResStringUtils;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;

public class FileUploadBridgeExtension extends SimpleBridgeExtension {
  /**
   * Maps the decimal task id to its handler. Entries are added in createTaskHandler and removed by
   * either transport's onComplete or by operateUploadTask. It is a concurrent map because the
   * bridge thread, the urgent executor thread and cancel calls all touch it.
   */
  private Map<String, UploadFileTaskHandler> uploadTasks = new ConcurrentHashMap<>();

  private static final String TAG = "jsapi:FileUpload";

  /**
   * The suffix match is case-sensitive, so "a.PNG" returns false; a null or empty name also
   * returns false. Through isImageFile, it decides whether the HttpURLConnection path hands the
   * uploaded bytes to resource-response handling.
   */
  private static boolean hasImageExtension(String filename){
    if (TextUtils.isEmpty(filename)) {
      return false;
    }
    return filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".jpeg")
        || filename.endsWith(".gif") || filename.endsWith(".bmp") || filename.endsWith(".tiff")
        || filename.endsWith(".pcx") || filename.endsWith(".tga") || filename.endsWith(".exif")
        || filename.endsWith(".fpx") || filename.endsWith(".svg") || filename.endsWith(".psd")
        || filename.endsWith(".cdr") || filename.endsWith(".pcd") || filename.endsWith(".dxf")
        || filename.endsWith(".ufo") || filename.endsWith(".eps") || filename.endsWith(".ai")
        || filename.endsWith(".raw") || filename.endsWith(".webp");
  }

  /**
   * put replaces any handler already stored under the same id, so a later operateUploadTask with
   * that id reaches only the newest task.
   */
  private UploadFileTaskHandler createTaskHandler(String taskId) {
    UploadFileTaskHandler taskHandler = new UploadFileTaskHandler(taskId);
    uploadTasks.put(taskId, taskHandler);
    return taskHandler;
  }

  /**
   * Transport that goes through H5NetworkManager. It builds a ProgressMultipartEntity, enqueues
   * the request, blocks on the returned future, reads the whole body into memory and answers the
   * callback; error paths report error 12 or error 9.
   */
  public class UploadFile implements Runnable {
    ApiContext apiContext;
    BridgeCallback callback;
    UploadFileTaskHandler taskHandler;

    String filePath, fieldName, url, type;
    JSONObject headers, formData;
    Page page;
    /**
     * Set once a success reply or a general failure has been sent; the finally block uses it to
     * decide whether error 9 is still owed.
     */
    boolean responded = false;

    public UploadFile(ApiContext apiContext, BridgeCallback callback, UploadFileTaskHandler taskHandler,
                      String filePath, String name, String url, JSONObject headers,
                      JSONObject formData, String type, Page page) {
      super();
      this.apiContext = apiContext;
      this.callback = callback;
      this.taskHandler = taskHandler;
      this.filePath = filePath;
      this.fieldName = name;
      this.url = url;
      this.headers = headers;
      this.formData = formData;
      this.type = type;
      this.page = page;
    }

    @Override
    public void run() {
      try {
        File file = new File(filePath);
        RVLogger.d(TAG, "file " + file.getAbsolutePath());

        String mimeType = "";

        List<Part> partList = new ArrayList<>();
        // Each form field becomes a StringPart ahead of the file part. A null value is sent as an
        // empty string, and a key whose conversion throws is logged and skipped.
        if (formData != null && !formData.isEmpty()) {
          Set<String> keySet = formData.keySet();
          for (String key : keySet) {
            try {
              String value = formData.get(key) != null ? formData.get(key).toString() : "";
              StringPart stringPart = new StringPart(key, value);
              partList.add(stringPart);
            } catch (Throwable t) {
              RVLogger.e(TAG, t);
            }
          }
        }

        // A caller-supplied Content-Type becomes the file part's MIME type and is removed from
        // headers, so the header loop further down does not also send it. The lowercase spelling
        // is checked second, so it wins when both are present. When config "h5_uploadFile_type" is
        // "no", this step is skipped and the header is sent unchanged. The caller's headers object
        // itself is modified.
        if (headers != null && !"no".equalsIgnoreCase(
            RVProxy.get(RVConfigService.class).getConfig("h5_uploadFile_type", null))) {
          if (headers.containsKey("Content-Type")) {
            mimeType = headers.getString("Content-Type");
            RVLogger.d(TAG, "type " + mimeType);
            headers.remove("Content-Type");
          }
          if (headers.containsKey("content-type")) {
            mimeType = headers.getString("content-type");
            RVLogger.d(TAG, "type " + mimeType);
            headers.remove("content-type");
          }
        }

        // Both branches add the same file part; when no type was found, an empty string is passed
        // as the MIME type.
        if (!TextUtils.isEmpty(mimeType)) {
          FilePart filePart = new FilePart(fieldName, file, mimeType);
          partList.add(filePart);
        } else {
          FilePart filePart = new FilePart(fieldName, file, "");
          partList.add(filePart);
        }

        ProgressMultipartEntity reqEntity = new ProgressMultipartEntity(partList);
        // The expected total is the whole entity length, including form parts and multipart
        // framing, not just the file size.
        taskHandler.totalBytesExpectedToWrite = reqEntity.getContentLength();

        final JSONObject progressAmount = new JSONObject();
        final JSONObject result = new JSONObject();
        // Called by CountingOutputStream after each write with the cumulative byte count. An event
        // goes out only when the rounded percentage rises or the last byte is reached. Example
        // with 2000 expected bytes: 1000 gives 50 and is sent, 1008 rounds to 50 and is dropped,
        // 1020 gives 51 and is sent. When the expected length is 0 or negative, every call sends
        // an event with progress unchanged. The page must be non-null here.
        reqEntity.setProgressListener(new ProgressListener() {
          @Override
          public void transferred(long num) {
            // Once written equals expected, later calls return early, so the final 100 event is
            // sent only once.
            if (taskHandler.totalBytesWritten == taskHandler.totalBytesExpectedToWrite) return;
            taskHandler.totalBytesWritten = num;
            if (taskHandler.totalBytesExpectedToWrite > 0) {
              taskHandler.progress = Math.round((float)num/taskHandler.totalBytesExpectedToWrite*100f);
              if (taskHandler.progress > taskHandler.lastProgress || taskHandler.totalBytesWritten == taskHandler.totalBytesExpectedToWrite) {
                taskHandler.lastProgress = taskHandler.progress;
              } else {
                return;
              }
            }
            // progressAmount and result are reused and overwritten on every event rather than
            // rebuilt.
            progressAmount.put("uploadTaskId", UploadFileTaskHandler.getTaskId(taskHandler));
            progressAmount.put("progress", taskHandler.progress);
            progressAmount.put("totalBytesWritten", taskHandler.totalBytesWritten);
            progressAmount.put("totalBytesExpectedToWrite", taskHandler.totalBytesExpectedToWrite);
            result.put("data", progressAmount);
            MREngineUtils.sendToRender(page.getRender(), "uploadTaskStateChange", result, null);
          }
        });

        // Both values fall back to "" when the page or app is missing; they are joined with "|"
        // for the biz log, so an unknown app gives "|".
        final String bizId = page != null && page.getApp() != null ? page.getApp().getAppId() : "";
        final String bizVersion = page != null && page.getApp() != null ? page.getApp().getAppVersion() : "";

        //网络请求接口
        H5HttpUrlRequest h5HttpUrlRequest = new H5HttpUrlRequest(url, reqEntity, null, null);
        h5HttpUrlRequest.setRequestMethod("POST");
        // 60 seconds, in milliseconds.
        h5HttpUrlRequest.setTimeout(60 * 1000);
        h5HttpUrlRequest.setAsyncMonitorLog(true);
        h5HttpUrlRequest.setBizLog(bizId + "|" + bizVersion);
        h5HttpUrlRequest.setTransportCallback(new H5HttpCallback(url));

        // Caller headers are added after any Content-Type was taken out above; each value is sent
        // as its toString text.
        if (headers != null && !headers.isEmpty()) {
          Set<String> keySet = headers.keySet();
          for (String key : keySet) {
            h5HttpUrlRequest.addHeader(key, headers.get(key).toString());
          }
        }

        // Fixed accept and connection headers follow the caller's. The user-agent comes from the
        // render only when both page and render exist, and the bizId tag is added only when an app
        // id was found.
        h5HttpUrlRequest.addHeader("accept", "*/*");
        h5HttpUrlRequest.addHeader("connection", "Keep-Alive");
        if (page != null && page.getRender() != null) {
          h5HttpUrlRequest.addHeader("user-agent", page.getRender().getUserAgent());
          if(!TextUtils.isEmpty(bizId)){
            h5HttpUrlRequest.addTags("bizId", bizId);
          }
        }

        // Cookies stored for this url in the shared cookie store are attached, and any set-cookie
        // in the response is written back further down.
        String cookie = MRCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
          h5HttpUrlRequest.addHeader("Cookie", cookie);
          RVLogger.d(TAG, "add cookie for h5HttpUrlRequest");
        }

        // The future is stored on the handler so cancel() can reach it. get() blocks this executor
        // thread until a response arrives, the future is cancelled (CancellationException) or the
        // thread is interrupted.
        taskHandler.future = new H5NetworkManager(Utils.getContext()).enqueue(h5HttpUrlRequest);
        if (taskHandler.future != null) {
          H5HttpUrlResponse h5HttpUrlResponse = (H5HttpUrlResponse)taskHandler.future.get();
          // With no response or no header object, nothing is sent here and the finally block
          // answers error 9.
          if (h5HttpUrlResponse != null && h5HttpUrlResponse.getHeader() != null) {
            Map<String, String> uploadFileParam = new HashMap<String, String>();
            uploadFileParam.put("url", url);
            uploadFileParam.put("path", filePath);
            Map<String, String> uploadFileResponseParam = new HashMap<String, String>();
            uploadFileResponseParam.put("code", (h5HttpUrlResponse.getCode() + ""));
            // The post-handle proxy receives the url, the local path and the status code as text.
            RVProxy.get(JSBridgeResponseProxy.class).postHandle("uploadFile", uploadFileParam, page, uploadFileResponseParam);

            if (h5HttpUrlResponse.getInputStream() != null) {
              JSONObject headers = new JSONObject();
              boolean isGzip = false;
              // Response headers are copied into JSON; a later header with the same name
              // overwrites an earlier one. Each set-cookie header is stored separately, and a gzip
              // Content-Encoding is recorded for the decoding step.
              Header[] allHeaders = h5HttpUrlResponse.getHeader().getAllHeaders();
              if (allHeaders != null && allHeaders.length > 0) {
                for(Header header : allHeaders) {
                  String key = header.getName();
                  if (key != null) {
                    String value = header.getValue();
                    headers.put(key, value);

                    if ("Content-Encoding".equalsIgnoreCase(key) && "gzip".equalsIgnoreCase(value)) {
                      isGzip = true;
                    }  else if (key.equalsIgnoreCase("set-cookie")) {
                      MRCookieUtil.setCookie(url, value);
                      RVLogger.d(TAG, "insert cookie for " + url);
                    }
                  }
                }
              }
              // When the body is gzip-encoded, the raw stream is replaced by a GZIPInputStream
              // over it; otherwise it is read as is.
              boolean c = isGzip;
              InputStream is = h5HttpUrlResponse.getInputStream();
              GZIPInputStream inputStream = null;
              if (c) {
                inputStream = new GZIPInputStream(is);
              }
              if (inputStream != null) {
                is = inputStream;
              }
              // The whole body is buffered in memory in 1 KB reads before anything is returned.
              byte[] buffer = new byte[1024];
              int len = 0;
              ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
              while ((len = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
              }
              byte[] data = byteArrayOutputStream.toByteArray();
              // An aborted task gets no success reply; responded stays false, so the finally block
              // sends error 9.
              if (data != null && !taskHandler.abort) {
                // Decoded with the platform default charset.
                String result2 = new String(data);
                JSONObject resultJson = new JSONObject();
                resultJson.put("statusCode", h5HttpUrlResponse.getCode());
                resultJson.put("data", result2);
                resultJson.put("header", headers);
                resultJson.put("success", true);
                if (callback != null) {
                  responded = true;
                  callback.sendJSONResponse(resultJson);
                }
              }
            }
          }
        }
      } catch(InterruptedException e) {
        // An interrupted wait or a cancelled future, as caused by operateUploadTask, is reported
        // as error 12 with the exception text.
        onFailure(e);
      }catch(CancellationException e) {
        onFailure(e);
      }  catch (Throwable t) {
        // Reported only when no reply has gone out, so a failure thrown after the success reply
        // does not produce a second answer.
        if (!responded) {
          responded = true;
          onFailure(t);
        }
      } finally {
        // Error 9 covers every path that produced no reply, such as a null response, a missing
        // body or an aborted task. onComplete then runs on every path.
        if (!responded) {
          responded = true;
          onFailure(9);
        }
        onComplete();

      }
    }

    /**
     * The dialog is dismissed on the main thread; a failure while dismissing is only logged. The
     * task id is then removed from the shared map.
     */
    public void onComplete() {
      if (UploadFileTaskHandler.getDialog(taskHandler) != null) {
        ExecutorUtils.runOnMain(new Runnable() {
          @Override
          public void run() {
            try {
              UploadFileTaskHandler.getDialog(taskHandler).dismiss();
            } catch (Throwable t) {
              RVLogger.e(TAG, t);
            }
          }
        });
      }
      uploadTasks.remove(UploadFileTaskHandler.getTaskId(taskHandler));
    }

    /**
     * Sends the JSON error 12 built by sendErrorCallback, with the throwable's toString as the
     * message.
     */
    public void onFailure(Throwable throwable) {
      sendErrorCallback(callback, throwable.toString());
    }

    /**
     * Sends a bridge error with the given code and an empty message. Unlike sendErrorCallback,
     * this does not check for a null callback.
     */
    public void onFailure(int error) {
      callback.sendBridgeResponse(BridgeResponse.newError(error, ""));
    }
  }

  /* Sends error 12 with an optional message as a JSON response */
  private static void sendErrorCallback(BridgeCallback callback, String message) {
    // With a null callback nothing is sent, and no exception is raised.
    if (callback != null) {
      JSONObject result = new JSONObject();
      result.put("error", 12);
      if (message != null) {
        result.put("errorMessage", message);
      }
      callback.sendJSONResponse(result);
    }
  }

  /**
   * Per-task state shared by the bridge thread, the upload thread and the main thread. abort,
   * dialog and future are volatile because they are written and read on different threads: cancel
   * arrives from operateUploadTask, and the dialog is set on the main thread.
   */
  public static class UploadFileTaskHandler {
    private final String taskId;
    public volatile boolean abort = false;
    private volatile Dialog dialog;
    public volatile Future future;

    /**
     * The byte and percentage counters are updated only by UploadFile's progress listener;
     * UploadFileHttpConnect keeps its own local counters.
     */
    public long totalBytesWritten, totalBytesExpectedToWrite;
    public float progress, lastProgress;

    public UploadFileTaskHandler(String taskId){
      this.taskId = taskId;
    }

    /**
     * The flag is set first, so code that runs after the future's cancellation already sees abort.
     * cancel(true) may interrupt the thread blocked in get(). When future is still null, as before
     * enqueue or on the HttpURLConnection path, only the flag takes effect.
     */
    public final void cancel(){
      this.abort = true;
      if (this.future != null) {
        this.future.cancel(true);
      }
    }

    public static Dialog getDialog(FileUploadBridgeExtension.UploadFileTaskHandler taskHandler){
      return taskHandler.dialog;
    }

    public static String getTaskId(FileUploadBridgeExtension.UploadFileTaskHandler taskHandler){
      return taskHandler.taskId;
    }

    /**
     * Returns the dialog it was given, so a call can be chained.
     */
    public static Dialog setDialog(FileUploadBridgeExtension.UploadFileTaskHandler taskHandler, Dialog dialog) {
      taskHandler.dialog = dialog;
      return dialog;
    }
  }

  /**
   * Callback adapter for UploadFileHttpConnect. It carries the task's handler, the ApiContext
   * whose render receives progress events, the bridge callback, and the shared map so it can
   * remove the task when done.
   */
  public static class UploadFileTaskListener {

    private final UploadFileTaskHandler taskHandler;
    private final Map<String, UploadFileTaskHandler> uploadTasks;
    private final BridgeCallback callback;
    private final ApiContext apiContext;

    public UploadFileTaskListener(UploadFileTaskHandler taskHandler, ApiContext apiContext, BridgeCallback callback, Map<String, UploadFileTaskHandler> uploadTasks){
      this.taskHandler = taskHandler;
      this.apiContext = apiContext;
      this.callback = callback;
      this.uploadTasks = uploadTasks;
    }

    /**
     * Polled by UploadFileHttpConnect before each file chunk and again before reading the
     * response.
     */
    public boolean canAbort(){
      return taskHandler.abort;
    }

    public static UploadFileTaskHandler getTaskHandler(UploadFileTaskListener listener){
      return listener.taskHandler;
    }

    /**
     * Returns silently when the task was aborted. Otherwise it sends the status, body, headers and
     * uploaded file name with success true.
     */
    public void onSuccess(int statusCode, String data, String fileName, JSONObject headers) {
      if (taskHandler.abort) return;

      JSONObject result = new JSONObject();
      result.put("statusCode", statusCode);
      result.put("data", data);
      result.put("header", headers);
      result.put("success", true);
      result.put("fileName", fileName);

      callback.sendJSONResponse(result);
    }

    public void onFailure(Throwable throwable) {
      sendErrorCallback(callback, throwable.toString());
    }

    public void onFailure(int error) {
      callback.sendBridgeResponse(BridgeResponse.newError(error, ""));
    }

    /**
     * Progress goes to the ApiContext's render, unlike UploadFile, which uses the page's render.
     */
    public void onProgressUpdate(float progress, long totalBytesWritten, long totalBytesExpectedToWrite) {
      JSONObject result = new JSONObject();
      result.put("uploadTaskId", UploadFileTaskHandler.getTaskId(taskHandler));
      result.put("progress", progress);
      result.put("totalBytesWritten", totalBytesWritten);
      result.put("totalBytesExpectedToWrite", totalBytesExpectedToWrite);

      MREngineUtils.sendToRender(apiContext.getRender(), "uploadTaskStateChange", result, null);
    }

    /**
     * Same cleanup as UploadFile.onComplete: the dialog is dismissed on the main thread and the
     * task id is removed from the map.
     */
    public void onComplete() {
      if (FileUploadBridgeExtension.UploadFileTaskHandler.getDialog(taskHandler) != null) {
        ExecutorUtils.runOnMain(new Runnable() {
          @Override
          public void run() {
            try {
              UploadFileTaskHandler.getDialog(taskHandler).dismiss();
            } catch (Throwable t) {
              RVLogger.e(TAG, t);
            }
          }
        });
      }

      uploadTasks.remove(UploadFileTaskHandler.getTaskId(taskHandler));
    }

  }



  /**
   * Acts only when the global config "mr_support_privacy_ssl" is "yes" and the page start
   * parameter "support_privacy_ssl" is "yes", each compared case-insensitively. The connection is
   * cast to HttpsURLConnection, so callers pass only HTTPS connections. uploadFile repeats the
   * same two checks to choose the transport.
   */
  public static void checkSslPrivacy(HttpURLConnection conn, Page page){
    boolean agreeSslPrivacy = "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_support_privacy_ssl", ""));
    if (agreeSslPrivacy && page != null) {
      //online config open, check normal
      RVLogger.d(TAG, "supportPrivacySSL");
      String checkPrivacySSLconfig = BundleUtils.getString(page.getStartParams(), "support_privacy_ssl");
      RVLogger.d(TAG, "createRequestClientIfNeed checkPrivacySSLconfig: " + checkPrivacySSLconfig);
      if ("yes".equalsIgnoreCase(checkPrivacySSLconfig)) {
        enablePrivacySsl((HttpsURLConnection) conn);
      }
    }
  }

  /**
   * Initialising the factory with a null KeyStore loads the platform's default trust store; the
   * resulting socket factory and the default hostname verifier are set on the connection. Any
   * failure is logged as a warning, and the connection keeps its previous settings.
   */
  private static void enablePrivacySsl(HttpsURLConnection conn){
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      SSLContext sc = SSLContext.getInstance("SSL");
      sc.init(null, tmf.getTrustManagers(), new SecureRandom());
      SSLSocketFactory sf = sc.getSocketFactory();
      conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
      conn.setSSLSocketFactory(sf);
      RVLogger.d(TAG, "set PrivacySSL Success");
    } catch (Throwable t) {
      RVLogger.w(TAG, "", t);
    }
  }

  /**
   * Transport over HttpURLConnection that writes the multipart body by hand: the text preamble
   * from buildMultipartHeader, the raw file bytes in 1 KB chunks, then a closing boundary.
   * Content-Length is computed in advance from those three pieces, and progress and completion go
   * through the UploadFileTaskListener.
   */
  public class UploadFileHttpConnect implements Runnable {
    String filePath, fieldName, url, type;
    JSONObject headers, formData;
    Page page;
    UploadFileTaskListener listener;
    boolean privacySsl;

    public UploadFileHttpConnect(String filePath, String name, String url, JSONObject headers, JSONObject formData,
                                 String type, Page page, UploadFileTaskListener listener) {
      this(filePath, name, url, headers, formData, type, page, listener, false);
    }

    public UploadFileHttpConnect(String filePath, String name, String url, JSONObject headers, JSONObject formData,
                                 String type, Page page, UploadFileTaskListener listener, boolean privacySsl) {
      super();
      this.filePath = filePath;
      this.fieldName = name;
      this.url = url;
      this.headers = headers;
      this.formData = formData;
      this.type = type;
      this.page = page;
      this.listener = listener;
      this.privacySsl = privacySsl;
    }

    /**
     * Caller headers go first, then fixed accept, connection and an empty user-agent.
     * setRequestProperty replaces an earlier value for the same key, so the fixed values override
     * caller headers with the same names.
     */
    private void applyRequestHeaders(HttpURLConnection connection) {
      if (headers != null && !headers.isEmpty()) {
        Set<String> keySet = headers.keySet();
        for (String key : keySet) {
          connection.setRequestProperty(key, headers.get(key).toString());
        }
      }
      connection.setRequestProperty("accept", "*/*");
      connection.setRequestProperty("connection", "Keep-Alive");
      connection.setRequestProperty("user-agent", "");
    }

    /**
     * Builds every byte that precedes the file content. Each non-null form field becomes its own
     * part, followed by the file part's disposition line and, for type "video", a video/mp4
     * Content-Type. It ends with a blank line so the file bytes follow directly. Example: formData
     * {a:"1"}, field "file", name "x.png" gives a boundary line, the disposition for name "a", a
     * blank line and "1", then a boundary line, the disposition for name "file" with filename
     * "x.png", and a blank line.
     */
    private String buildMultipartHeader(String filename) {
      StringBuilder builder = new StringBuilder();
      // This literal is the "--" prefix plus the boundary declared in run's Content-Type header,
      // so the two strings must change together.
      String boundary = "------WebKitFormBoundaryT1HoybnYeFOGFlBR";
      if (formData != null && !formData.isEmpty()) {
        Set<String> formDataKeySet = formData.keySet();
        for (String key : formDataKeySet) {
          if (formData.get(key) != null) {
            String value = formData.get(key).toString();

            builder.append(boundary + "\r\n");
            builder.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
            builder.append("\r\n");
            builder.append(value + "\r\n");
          }
        }
      }
      builder.append(boundary + "\r\n");
      builder.append("Content-Disposition: form-data; name=\"" + fieldName + "\"" + "; filename=\"" + filename
          + "\"\r\n");
      if (TextUtils.equals(type, "video")) {
        builder.append("Content-Type: video/mp4;\r\n");
      }
      builder.append("\r\n");
      return builder.toString();
    }

    @Override
    public void run() {
      HttpURLConnection connection = null;
      try {
        File uploadFile = new File(filePath);
        RVLogger.d(TAG, "file " + uploadFile.getAbsolutePath());
        final String fileName = uploadFile.getName();

        String lineEnd = "\r\n";
        String boundary = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
        // The closing delimiter is "--", the boundary and "--", followed by CRLF; endBuffer puts a
        // CRLF in front of it to end the file part.
        String startBoundary = "--" + boundary + "--" + lineEnd;

        // The preamble and trailer are encoded once, and their byte lengths feed Content-Length.
        // For example, a 200-byte preamble, a 5000-byte file and a 50-byte trailer declare 5250.
        byte[] startBuffer = buildMultipartHeader(fileName).getBytes(Charset.defaultCharset());
        byte[] endBuffer = (lineEnd + startBoundary).getBytes(Charset.defaultCharset());

        URL url = new URL(this.url);
        connection = (HttpURLConnection) url.openConnection();
        // Privacy SSL is considered only for HTTPS connections.
        if (connection instanceof HttpsURLConnection) {
          checkSslPrivacy(connection, page);
        }
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("Content-Length",
            String.valueOf(startBuffer.length + uploadFile.length() + endBuffer.length));
        applyRequestHeaders(connection);

        // 60-second connect and read timeouts, in milliseconds.
        connection.setConnectTimeout(60 * 1000);
        connection.setReadTimeout(60 * 1000);
        connection.setDoOutput(true);
        String cookie = MRCookieUtil.getCookie(this.url);
        if (!TextUtils.isEmpty(cookie)) {
          connection.setRequestProperty("Cookie", cookie);
          RVLogger.d(TAG, "in UploadFileHttpConnect, add cookie for conn");
        }
        // getOutputStream starts the request, so every header, including the cookie, has to be set
        // before this point.
        OutputStream ous = connection.getOutputStream();
        InputStream ins = new FileInputStream(uploadFile);
        int len = -1;
        int progress = 0, lastProgress = 0;
        long uploadedFileSize = 0, totalFileSize = uploadFile.length();
        byte[] uploadBuffer = new byte[1024];

        ous.write(startBuffer);

        // abort is checked before each read. Aborting stops the file mid-way, but the trailer is
        // still written and the streams are closed; the response is then skipped and error 9 is
        // reported.
        while (!this.listener.canAbort() && (len = ins.read(uploadBuffer)) != -1) {
          ous.write(uploadBuffer, 0, len);
          uploadedFileSize += len;
          // The percentage here counts only the file bytes. An update is sent when the rounded
          // value rises or on the final chunk; continue skips only the callback. Example with a
          // 10000-byte file: 1024 bytes gives 10 and is sent, and 2048 gives 20 and is sent.
          if (totalFileSize > 0) {
            progress = Math.round(uploadedFileSize/(float)totalFileSize*100f);
            if (progress <= lastProgress && uploadedFileSize != totalFileSize) {
              continue;
            }
            lastProgress = progress;
          }
          this.listener.onProgressUpdate(progress, uploadedFileSize, totalFileSize);
        }

        ous.write(endBuffer);
        ous.flush();
        ins.close();
        ous.close();

        // The body is read line by line with the default charset, and line breaks are dropped from
        // the result. For an error status, getInputStream throws, so the catch below reports error
        // 12.
        if (!this.listener.canAbort()) {
          RVLogger.d(TAG, connection.getResponseCode() + " " + connection.getResponseMessage());

          BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
          StringBuilder result = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null) {
            result.append(line);
          }
          JSONObject headers = parseResponseHeaders(connection);

          this.listener.onSuccess(connection.getResponseCode(), result.toString(), fileName, headers);

          // 上传图片时，把文件内容交给该 url 的资源响应处理
          if (isImageFile(filePath) && page.getApp().isTinyApp()) {
            WebResourceResponseHandlePoint ext =
                ExtensionPoint.as(WebResourceResponseHandlePoint.class).node(page).create();
            ext.onHandleResponse(this.url, false, false, FileUtils.fileToByte(uploadFile), "", null);
          }
        } else {
          this.listener.onFailure(9);
        }
      } catch (Throwable e) {
        // Any exception, including an HTTP error status, is logged and reported as error 12 with
        // its toString text.
        RVLogger.e(TAG, "exception detail", e);
        this.listener.onFailure(e);
      } finally {
        // The connection is dropped and the listener cleans up on every path.
        if (connection != null) {
          connection.disconnect();
        }
        this.listener.onComplete();
      }
    }

    /**
     * Multiple values for one header are joined with ", ", and the null key that HttpURLConnection
     * uses for the status line is skipped. Set-Cookie values are joined the same way before being
     * stored, so "a=1" and "b=2" are saved as "a=1, b=2".
     */
    private JSONObject parseResponseHeaders(HttpURLConnection connection) {
      Map<String, List<String>> connectionHeaders = connection.getHeaderFields();
      JSONObject headers = new JSONObject();
      if (connectionHeaders != null && !connectionHeaders.isEmpty()) {
        for (Map.Entry<String, List<String>> entry : connectionHeaders.entrySet()) {
          String key = entry.getKey();
          if (entry.getKey() != null) {
            RVLogger.d(TAG, "Key : " + key + " ,Value : " + entry.getValue());
            String value = "";
            for (String v : entry.getValue()) {
              if (TextUtils.isEmpty(value)) {
                value = v;
              } else {
                value = value + ", " + v;
              }
            }
            headers.put(entry.getKey(), value);
            if (entry.getKey().equalsIgnoreCase("set-cookie")) {
              MRCookieUtil.setCookie(this.url, value);
              RVLogger.d(TAG, "in UploadFileHttpConnect, insert cookie for " + this.url);
            }
          }
        }
      }
      return headers;
    }


  }

  /**
   * Receives the running total of bytes written so far, not the size of the last write.
   */
  public interface ProgressListener {
    void transferred(long num);
  }

  /**
   * Counts bytes only after the wrapped stream's write returns, then reports the running total.
   * Both write overloads are overridden because FilterOutputStream's array write would otherwise
   * pass each byte through write(int) one at a time. The listener is called without a null check.
   */
  public class CountingOutputStream extends FilterOutputStream {
    private final ProgressListener progressListener;
    private long transferred;
    public CountingOutputStream(OutputStream out, ProgressListener listener) {
      super(out);
      this.progressListener = listener;
      this.transferred = 0;
    }

    public void write(byte[] b, int off, int len) throws IOException {
      out.write(b, off, len);
      this.transferred += len;
      this.progressListener.transferred(this.transferred);
    }

    public void write(int b) throws IOException {
      out.write(b);
      this.transferred++;
      this.progressListener.transferred(this.transferred);
    }
  }

  /**
   * writeTo wraps the target stream so that every byte of the encoded multipart body, framing
   * included, passes through the counter. setProgressListener must be called before writeTo,
   * because a null listener would make the first write throw.
   */
  public class ProgressMultipartEntity extends MultipartEntity {
    private ProgressListener progressListener;

    public ProgressMultipartEntity(List<Part> part) {
      super(part);
    }

    public void setProgressListener(ProgressListener pl) {
      this.progressListener = pl;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
      CountingOutputStream cos = new CountingOutputStream(os, this.progressListener);
      super.writeTo(cos);
    }
  }

  @ActionFilter
  @ThreadType(ExecutorType.NETWORK)
  public void uploadFile(@BindingParam(value = {"url"}, required = true) String url,
                         @BindingParam(value = {"filePath"}, required = false) String filePath,
                         @BindingParam(value = {"name"}, required = true) String fieldName,
                         @BindingParam(value = {"localId"}, required = false) String localId,
                         @BindingParam(value = {"type"}) String type,
                         @BindingParam(value = {"uploadTaskId"}, required = true) int uploadTaskId,
                         @BindingParam(value = {"hideLoading"}) boolean hideLoading,
                         @BindingParam(value = {"header"}) JSONObject headers,
                         @BindingParam(value = {"formData"}) JSONObject formData,
                         @BindingCallback BridgeCallback callback, @BindingApiContext ApiContext apiContext,
                         @BindingNode(Page.class) Page page) {

    String taskId;
    try {
      // The decimal text of the id, for example 7 becomes "7", is the key in uploadTasks and the
      // uploadTaskId in progress events.
      taskId = String.valueOf(uploadTaskId);
    } catch (Throwable t) {
      RVLogger.e(TAG, t);
      taskId = "";
    }

    // Without either a path or a localId there is nothing to upload.
    if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(localId)) {
      callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
      return;
    }

    if (FileUtils.isLocalPath(filePath)) {
      callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
      return;
    }

    if (!TextUtils.isEmpty(filePath)) {
      // A file id is converted into a local filesystem path before the parent-segment check, so
      // that check sees the real path.
      filePath = AOMPFileTinyAppUtils.getLocalPathFromId(filePath);
    }
    if (TinyAppFileUtils.containsRelativeParentPath(filePath)) {
      callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
      return;
    }

    String file;
    if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file://")) {
      file = filePath.replaceAll("file://", "");
    } else {
      file = filePath;
    }

    try {
      // When config "h5_uploadFile_dataPath" is "no", any path containing the parent of the app's
      // files directory is refused with error 11. Any exception during this check is logged and
      // the check is skipped.
      if (MRAppUtil.getAppContext().getFilesDir() != null && file.contains(MRAppUtil.getAppContext().getFilesDir().getParent())
          && "no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_uploadFile_dataPath", null))) {
        callback.sendBridgeResponse(BridgeResponse.newError(11, "can not upload " + file));
        return;
      }
    } catch (Throwable t) {
      RVLogger.e(TAG, t);
    }

    // A localId takes priority over the path; an empty result is refused as INVALID_PARAM.
    file = resolveLocalPath(file, localId);
    if (TextUtils.isEmpty(file)) {
      callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
      return;
    }

    // Error 11 with the localized file-not-found text.
    if (!FileUtils.checkFile(file)) {
      callback.sendBridgeResponse(BridgeResponse.newError(11, MRResStringUtils.getResString(R.string.mriverjsapi_file_not_found)));
      return;
    }

    // The task is registered before the dialog and the transport start, so operateUploadTask can
    // already cancel it.
    final UploadFileTaskHandler taskHandler = createTaskHandler(taskId);
    showProgressDialog(hideLoading, apiContext.getActivity(), taskHandler);

    // The config switch "H5_uploadFile_useHttpConnect" set to "yes", or privacy SSL enabled by the
    // same two checks as checkSslPrivacy, selects the HttpURLConnection transport.
    boolean useHttpConnect = "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("H5_uploadFile_useHttpConnect", null));
    boolean usePrivacySSL = false;
    boolean agreeSslPrivacy = "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_support_privacy_ssl", ""));
    if (agreeSslPrivacy && page != null) {
      //online config open, check normal
      String checkPrivacySSLconfig = BundleUtils.getString(page.getStartParams(), "support_privacy_ssl");
      RVLogger.d(TAG, "createRequestClientIfNeed checkPrivacySSLconfig: " + checkPrivacySSLconfig);
      if ("yes".equalsIgnoreCase(checkPrivacySSLconfig)) {
        usePrivacySSL = true;
      }
    }
    // UploadFileHttpConnect runs synchronously on the current network thread, so this call returns
    // only after the upload ends; UploadFile is handed to the urgent executor and this method
    // returns at once.
    if (useHttpConnect || usePrivacySSL) {
      new UploadFileHttpConnect(file, fieldName, url, headers, formData, type, page,
          new UploadFileTaskListener(taskHandler, apiContext, callback, uploadTasks), usePrivacySSL).run();
    } else {
      RVProxy.get(RVExecutorService.class)
          .getExecutor(ExecutorType.URGENT).execute(new UploadFile(apiContext, callback, taskHandler, file,
          fieldName, url, headers, formData, type, page));
    }
  }

  /**
   * An unknown or already finished id still returns SUCCESS. For a known task it cancels,
   * dismisses the dialog on the main thread and drops the map entry right away, without waiting
   * for the transport to stop.
   */
  @ActionFilter
  @AutoCallback
  public BridgeResponse operateUploadTask(@BindingParam(value = {"uploadTaskId"}, required = true) int uploadTaskId) {
    String taskId = String.valueOf(uploadTaskId);
    final UploadFileTaskHandler taskHandler = uploadTasks.get(taskId);
    if (taskHandler != null) {
      taskHandler.cancel();
      if (UploadFileTaskHandler.getDialog(taskHandler) != null) {
        ExecutorUtils.runOnMain(new Runnable() {
          @Override
          public void run() {
            try {
              UploadFileTaskHandler.getDialog(taskHandler).dismiss();
            } catch (Throwable t) {
              RVLogger.e(TAG, t);
            }
          }
        });
      }
      uploadTasks.remove(UploadFileTaskHandler.getTaskId(taskHandler));
    }
    return BridgeResponse.SUCCESS;
  }

  /**
   * With hideLoading true no dialog is created. On the main thread the dialog is shown and stored
   * only if the task has not been aborted yet, so a cancel that lands first leaves no dialog
   * behind.
   */
  private void showProgressDialog(boolean hideLoading, final Activity activity, final UploadFileTaskHandler taskHandler) {
    if (hideLoading) return;
    ExecutorUtils.runOnMain(new Runnable() {
      @Override
      public void run() {
        AUProgressDialog progressDialog = new AUProgressDialog(activity);
        // No cancel listener is attached here, so dismissing the dialog with back does not abort
        // the upload.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressVisiable(true);
        if (!taskHandler.abort) {
          progressDialog.show();
          UploadFileTaskHandler.setDialog(taskHandler, progressDialog);
        }
      }
    });
  }

  private static String resolveLocalPath(String path, String localId) {
    if (!TextUtils.isEmpty(localId)) {
      RVFileAbilityProxy fileAbilityProxy = RVProxy.get(RVFileAbilityProxy.class);
      return fileAbilityProxy.queryPathByLocalId(localId);
    }
    if (!TextUtils.isEmpty(path) && path.startsWith("https://resource/")) {
      return AOMPFileTinyAppUtils.transferApPathToLocalPath(path);
    }
    return path;
  }

  /**
   * Public wrapper around the case-sensitive extension check.
   */
  public static boolean isImageFile(String path) {
    return hasImageExtension(path);
  }

  public static class MyX509TrustManager implements X509TrustManager
  {
    private MyX509TrustManager() {}

    public void checkClientTrusted(X509Certificate[] chain, String authType) {}

    public void checkServerTrusted(X509Certificate[] chain, String authType) {}

    public X509Certificate[] getAcceptedIssuers()
    {
      return null;
    }
  }

  /**
   * Logs each host name, then returns whatever the platform's default hostname verifier decides.
   */
  public static class TrustAnyHostnameVerifier implements HostnameVerifier
  {
    private TrustAnyHostnameVerifier() {}

    public boolean verify(String hostname, SSLSession session)
    {
      RVLogger.d(TAG, "trust verify: " + hostname);
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
  }
}
