/*
 * Serves the "saveImage" and "h5PageLongClick" bridge calls. A call either shows a one-item action
 * sheet or goes straight to a storage-permission check. A permitted call then runs ImageSaveRunner
 * on the URGENT executor. The runner reads the image from the app package, the network or base64
 * text and writes it to a timestamped file. It makes the file visible to the gallery, then answers
 * the callback and optionally shows a toast on the main thread. The App node from setNode and the
 * permissionRequested flag are shared by every call on an instance.
 */
package com.mpaas.mriver.jsapi.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.PermissionUtil;
import com.alibaba.ariver.app.api.permission.IPermissionRequestCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.dialog.AUListDialog;
import com.alipay.mobile.file.FileProviderUtil;
import com.alipay.mobile.file.IFileProvider;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.util.filetype.FileMatcher;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class SaveImageBridgeExtension implements BridgeExtension, NodeAware<App> {
    private static String logTag = ":SaveImageBridgeExtension";
    /**
     * Set by setNode; while it is null, saveImageWithPermission replies UNKNOWN_ERROR.
     */
    private App app;
    /**
     * Becomes true once the storage permission has been requested and stays true for this
     * instance. A later call that still lacks the permission gets error 5 instead of a second
     * request.
     */
    private boolean permissionRequested = false;

    public static String getLogTag() {
        return logTag;
    }

    public static boolean isScopedStorageAvailable() {
        return isAndroidQOrLater();
    }

    /**
     * True on API 29 and above, and also on an API 28 build whose preview SDK int is nonzero.
     */
    private static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P ||
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.VERSION.PREVIEW_SDK_INT > 0);
    }


    /**
     * Inserts a pending MediaStore image row, copies the file into it, clears the pending flag and
     * broadcasts a scan for the new URI. It returns false for a null context or file, a null
     * insert result or any throwable.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean saveToAlbumAfterQ(Context context, File file) {

        if (context != null && file != null) {
            OutputStream fos = null;
            Uri uri = null;
            try {
                Uri uri2;
                // Uses the external images collection when external storage is mounted and the
                // internal one otherwise.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    uri2 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                }

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, FileMatcher.newInstance().matcher(file).getMime());
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Alipay");
                // IS_PENDING 1 keeps the item hidden from other apps while its bytes are written.
                // Step 159 clears it.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());

                // A null URI means the insert failed, and nothing was created.
                uri = context.getContentResolver().insert(uri2, values);
                if (uri == null) {
                    return false;
                } else {
                    fos = context.getContentResolver().openOutputStream(uri);
                    MediaPlatformUtil.copyFileToStream(file.toPath(), fos);

                    // Clearing the values first makes the update change only IS_PENDING.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    context.getContentResolver().update(uri, values, null, null);

                    Intent updateMediadbIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    context.sendBroadcast(updateMediadbIntent);
                    return true;
                }
            } catch (Throwable e) {
                // Deletes the partially written row so a failed copy leaves no pending entry
                // behind. A failure to delete is only logged.
                if (uri != null) {
                    try {
                        context.getContentResolver().delete(uri, null, null);
                    } catch (Throwable throwable) {
                        RVLogger.w(logTag, "", throwable);
                    }
                }
                RVLogger.w(logTag, "", e);
                return false;
            } finally {
                // Runs on every exit path, including the successful return.
                IOUtils.closeQuietly(fos);
            }
        } else {
            return false;
        }
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void h5PageLongClick(@BindingParam("imgUrl") String src, @BindingCallback BridgeCallback callback, @BindingApiContext ApiContext context) {
        // An empty imgUrl gets error 2. Otherwise the action sheet is always shown and the toast
        // is not suppressed.
        if (TextUtils.isEmpty(src)) {
            callback.sendBridgeResponse(BridgeResponse.newError(2, "save src is null"));
            return;
        }
        saveImageWithOptions(callback, context, src, true, false);
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void saveImage(@BindingParam("src") String src, @BindingParam(value = "showActionSheet", booleanDefault = true) boolean showActionSheet, @BindingParam("cusHandleResult") boolean customHandleResult, @BindingCallback BridgeCallback callback, @BindingApiContext ApiContext context) {
        if (TextUtils.isEmpty(src)) {
            callback.sendBridgeResponse(BridgeResponse.newError(2, "save src is null"));
            return;
        }
        saveImageWithOptions(callback, context, src, showActionSheet, customHandleResult);
    }

    @Override
    public void setNode(WeakReference<App> weakReference) {
        // Keeps a strong reference to the node. If the weak reference is already cleared, app
        // becomes null.
        app = weakReference.get();
    }

    /**
     * Re-entry point used by the dialog click and the permission result to run the permission
     * check and save.
     */
    public static void invokeSaveImage(SaveImageBridgeExtension extension, BridgeCallback callback, ApiContext apiContext, String src, boolean customHandleResult) {
        extension.saveImageWithPermission(callback, apiContext, src, customHandleResult);
    }

    /**
     * When the app targets API 33 or later on an API 33+ device, WRITE_EXTERNAL_STORAGE is not
     * checked and access counts as granted.
     */
    private static boolean hasStoragePermission(Context context) {
        if (isTargetSdk33OrLater(context)) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With showActionSheet false, the save starts at once. Otherwise an Activity is required to
     * build the single-item list dialog.
     */
    private void saveImageWithOptions(final BridgeCallback callback, final ApiContext apiContext, final String src, boolean showActionSheet, final boolean customHandleResult) {
        if (!showActionSheet) {
            saveImageWithPermission(callback, apiContext, src, customHandleResult);
            return;
        }
        if (apiContext.getActivity() == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        String text = apiContext.getActivity().getResources().getString(R.string.h5_save_to_phone);
        final ArrayList<String> menuItems = new ArrayList(1);
        menuItems.add(text);
        final AUListDialog dialog = new AUListDialog(apiContext.getActivity(), menuItems);
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the only item, the "save to phone" string. The dialog is dismissed
                // whichever item was tapped.
                if (position == 0) {
                    invokeSaveImage(SaveImageBridgeExtension.this, callback, apiContext, src, customHandleResult);
                }
                // Dismisses only while the activity is alive. Any exception from dismiss is logged
                // and swallowed.
                if (apiContext.getActivity() != null && !apiContext.getActivity().isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable throwable) {
                        RVLogger.e(getLogTag(), "dismiss exception.");
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown only if the activity is still present and not finishing.
        if (apiContext.getActivity() != null && !apiContext.getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Needs the App and its Android context, and replies UNKNOWN_ERROR if either is missing. With
     * permission, the actual save is queued off the UI thread.
     */
    private void saveImageWithPermission(final BridgeCallback callback, final ApiContext apiContext, final String src, final boolean customHandleResult) {
        if (app == null || app.getAppContext() == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        Context context = app.getAppContext().getContext();
        if (context == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        if (hasStoragePermission(context)) {
            RVLogger.d(logTag, "saveImage have permission!");
            ExecutorUtils.execute(ExecutorType.URGENT, new ImageSaveRunner(callback, apiContext, src, customHandleResult));
        } else {
            // The permission can be requested only through an Activity context.
            if (context instanceof Activity) {
                RVLogger.d(logTag, "saveImage no permission, already checked: " + permissionRequested);
                // This check stops an endless request loop when the user denies the permission.
                if (permissionRequested) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "no storage permission"));
                    return;
                }
                permissionRequested = true;
                PermissionUtil.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new IPermissionRequestCallback() {
                    @Override
                    public void onRequestPermissionResult(int requestCode, String[] permissionArray, int[] results) {
                        // The results array is ignored; the re-entered check decides the outcome.
                        // If granted, the save runs. If denied, permissionRequested is already
                        // true, so the caller gets error 5.
                        invokeSaveImage(SaveImageBridgeExtension.this, callback, apiContext, src, customHandleResult);
                    }
                });
            }
            return;
        }
    }

    private static boolean isTargetSdk33OrLater(Context context) {
        // Both the device API and the app's targetSdkVersion must be at least 33. For example, an
        // app targeting 31 on an API 33 device returns false and still checks the permission.
        return isAndroidTOrLater() && context.getApplicationInfo() != null && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
    }

    private static boolean isAndroidTOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Runs on an executor thread. saveImageToDisk fills saveDir and filePath, and the main-thread
     * result runnable then reads saveDir for the toast text.
     */
    public static class ImageSaveRunner implements Runnable {

        BridgeCallback callback;
        ApiContext apiContext;
        String src;
        String filePath;
        String saveDir;
        boolean customHandleResult;

        public ImageSaveRunner(BridgeCallback callback, ApiContext apiContext, String src, boolean customHandleResult) {
            this.src = src;
            this.customHandleResult = customHandleResult;
            this.callback = callback;
            this.apiContext = apiContext;
        }

        @Override
        public void run() {
            // Disk and network work happens here, and only the response and toast are posted to
            // the main thread.
            final boolean result = saveImageToDisk();
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    String msg = "";
                    if (result) {
                        // On success, the toast text names saveDir and the callback gets success
                        // "true". On failure, the callback gets error 17.
                        msg = apiContext.getActivity().getResources().getString(R.string.h5_save_image_to, saveDir);
                        callback.sendBridgeResponse(new BridgeResponse.NamedValue("success", "true"));
                    } else {
                        msg = apiContext.getActivity().getResources().getString(R.string.h5_save_image_failed);
                        callback.sendBridgeResponse(BridgeResponse.newError(17, "error"));
                    }
                    if (customHandleResult) {
                        RVLogger.d(getLogTag(), "cusHandleResult true not show toast");
                    } else {
                        // The toast uses the app context from apiContext, while the message
                        // strings come from the activity's resources.
                        Toast.makeText(apiContext.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Looks in the app package first through apiContext.getContent. If that finds nothing, it
         * opens the URL with 10-second connect and read timeouts. It returns null on any failure,
         * which makes saveImageToDisk return false.
         */
        private InputStream openImageStream(String src) {
            FileUtils.getFileExtensionFromUrl(src);
            Resource resource = apiContext.getContent(src);
            if (resource != null) {
                RVLogger.d(getLogTag(), "get from H5pkg " + src);
                return resource.getStream();
            }
            InputStream ris = null;
            try {
                RVLogger.d(getLogTag(), "load response from net");
                URL url = new URL(src);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                RVLogger.d(getLogTag(), "load response length " + connection.getContentLength());
                ris = connection.getInputStream();
            } catch (Throwable throwable) {
                RVLogger.e(getLogTag(), "load response exception", throwable);
            }
            return ris;
        }

        private boolean saveImageToDisk() {

            InputStream inStream = null;
            OutputStream outStream = null;
            try {
                // Any src starting with "http", including "https", is fetched, and anything else
                // is decoded as base64 image data.
                if (src.startsWith("http")) {
                    inStream = openImageStream(src);
                } else {
                    inStream = ImageUtil.base64ToInputStream(src);
                }
                if (inStream != null) {
                    String fileExt = "";
                    // Only http sources that H5ImageUtil recognizes as images keep their URL
                    // extension; others use "jpg". Base64 sources leave fileExt empty, so step 379
                    // also picks "jpg". For example, an image URL ending in ".png" gives a name
                    // like "<current millis>.png".
                    if (src.startsWith("http")) {
                        if (H5ImageUtil.isImage(src)) {
                            fileExt = FileUtils.getExtension(src);
                        } else {
                            fileExt = "jpg";
                        }
                    }
                    String fileName = System.currentTimeMillis() + "." + (TextUtils.isEmpty(fileExt) ? "jpg" : fileExt);
                    IFileProvider fileProvider = FileProviderUtil.getFileProvider();
                    String rootPath;
                    Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                    // The root is the file provider's root if it exists. Otherwise it is
                    // cacheDir/pictures from Q on, or the public DCIM directory before Q.
                    if (fileProvider != null && fileProvider.getRootFile() != null) {
                        File appRooDir = fileProvider.getRootFile();
                        if (appRooDir.exists()) rootPath = appRooDir.getAbsolutePath();
                        else rootPath = null;
                    } else {
                        rootPath = null;
                    }
                    if (rootPath == null) {
                        if (isScopedStorageAvailable()) {
                            File cacheDir = context.getCacheDir();
                            File file = new File(cacheDir, "pictures");
                            rootPath = file.getAbsolutePath();
                        } else {
                            File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            rootPath = picPath.getAbsolutePath();
                        }
                    }
                    saveDir = rootPath;
                    filePath = saveDir + "/" + fileName;
                    RVLogger.d(getLogTag(), "filePath " + filePath);
                    // The file must be created successfully before any bytes are written.
                    // Otherwise the save fails with a warning.
                    if (FileUtils.create(filePath)) {
                        File saveFile = new File(filePath);
                        outStream = new FileOutputStream(saveFile);
                        // Uses a pooled 1024-byte buffer and copies until read returns 0 or -1 at
                        // the end of the stream.
                        byte[] buf = IOUtils.getBuf(1024);
                        int count;
                        while ((count = inStream.read(buf)) > 0) {
                            outStream.write(buf, 0, count);
                        }
                        IOUtils.returnBuf(buf);
                        outStream.flush();
                        // Before Q the file is handed to the media scanner by path. From Q on it
                        // is copied into MediaStore, and a failed copy makes the save report
                        // failure.
                        if (!isScopedStorageAvailable()) {
                            MediaScannerConnection.scanFile(MRAppUtil.getAppContext(), new String[]{filePath}, new String[]{"image/*"}, null);
                        } else if (!saveToAlbumAfterQ(context, saveFile)) {
                            return false;
                        }
                        return true;
                    } else {
                        RVLogger.w(getLogTag(), "failed to create file " + filePath);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                RVLogger.e(getLogTag(), "save image exception", e);
                return false;
            } finally {
                // Both streams are closed on every exit, whether the save succeeded, returned
                // early or threw.
                IOUtils.closeQuietly(inStream);
                IOUtils.closeQuietly(outStream);
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public Permission permit() {
        // Returns no Permission object for this extension.
        return null;
    }

    @Override
    public void onFinalized() {

    }
}
