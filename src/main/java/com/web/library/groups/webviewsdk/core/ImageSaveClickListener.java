/*
 * Handles a click on the image dialog: button 0 downloads the image at the held URL with an HTTP
 * GET, decodes it into a bitmap and saves it to the device gallery, and button 1 only closes the
 * dialog. The work runs on a new thread, which reports each outcome by toast through MainThread's
 * main-thread handler. The constructor supplies the image info, read for the file name and URL,
 * and the ActivityHost, whose context field provides the Context for storage, the broadcast and
 * the toasts.
 */
package com.web.library.groups.webviewsdk.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.web.library.groups.webviewsdk.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageSaveClickListener implements DialogInterface.OnClickListener{
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
    case 0:
      // The download and the save run off the main thread, which may not use the network.
      new Thread(() -> {
        ImageInfo imageInfo = mImageInfo;
        String filename = imageInfo.getFileName();
        if (TextUtils.isEmpty(filename)) {
          int index = imageInfo.getFileUrl().lastIndexOf("/");
          filename = imageInfo.getFileUrl().substring(index);
        }
        final Context context = this.host.context;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        HttpURLConnection httpConn = null;
        try {
          URL url = new URL(imageInfo.getFileUrl());
          httpConn = (HttpURLConnection) url.openConnection();
          httpConn.setRequestMethod("GET");
          // Both timeouts are in milliseconds, so connecting and each read may wait up to 50
          // seconds.
          httpConn.setConnectTimeout(50000);
          httpConn.setReadTimeout(50000);
          httpConn.connect();

          // Only status 200 counts as success, and any other code ends in the download-failure
          // toast.
          if (httpConn.getResponseCode() == 200) {
            inputStream = httpConn.getInputStream();
            byte[] buffer = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len;
            // The whole body is buffered in memory because BitmapFactory decodes from one byte
            // array.
            while ((len = inputStream.read(buffer)) != -1) {
              byteArrayOutputStream.write(buffer, 0, len);
            }
            inputStream.close();
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
            // API levels above 29 insert through MediaStore and need no file path, while older
            // levels write a JPEG at quality 100 into the public Pictures directory.
            if (Build.VERSION.SDK_INT > 29) {
              String url1 = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, filename, "image");
              context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url1)));
              showToast(context, "保存图片成功");
            } else {
              File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
              File image = new File(storageDir, filename);
              try {
                String storagePath = storageDir.getCanonicalPath();
                // Canonical paths resolve ".." segments, so a name that would land outside
                // Pictures, such as "/../x.jpg", is rejected and reported as a save failure.
                if (!image.getCanonicalPath().startsWith(storagePath + File.separator)) {
                  throw new IOException("Invalid file name: " + filename);
                }
                FileOutputStream fileOutputStream = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                showToast(context, "保存图片成功");
              } catch (Exception e) {
                e.printStackTrace();
                showToast(context, "保存图片失败");
              }
            }
          } else {
            showToast(context, "下载图片失败");
          }
        } catch (Exception e) {
          e.printStackTrace();
          showToast(context, "下载图片失败");
        } finally {
          // Cleanup runs on every path, and a failure while closing is only printed.
          try {
            if(httpConn!=null){
              httpConn.disconnect();
            }
            if(byteArrayOutputStream!=null){
              byteArrayOutputStream.close();
            }
          } catch (Exception e2) {
            e2.printStackTrace();
          }
        }
      }).start();

      break;
    case 1:
      break;
    default:
      // 其他按钮不关闭对话框
      return;
    }
    // Both handled buttons reach this line, so the dialog closes while the image downloads.
    dialog.dismiss();

  }

  /** Toasts go through the main thread. */
  private static void showToast(Context context, String text) {
    MainThread.mainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
  }

  /**
   * Both references are kept for the thread started in onClick to read later.
   */
  public ImageSaveClickListener(ActivityHost host, ImageInfo imageInfo) {
    this.host=host;
    mImageInfo=imageInfo;
  }

  public final ImageInfo mImageInfo;
  public final ActivityHost host;
}
