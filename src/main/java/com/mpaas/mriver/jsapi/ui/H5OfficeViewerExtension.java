/*
 * Handles the openDocument bridge call: resolves the requested path through getFilePath, infers
 * the type from the file extension when none is given, and opens PDF files in PdfViewer. Every
 * call ends with a single JSON response holding success and, on failure, an error code and
 * localized message. Code 4011 means the path could not be resolved, 4012 means the file is
 * missing, and 4013 covers any type other than PDF.
 */
package com.mpaas.mriver.jsapi.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;

import androidx.annotation.Keep;

import com.alibaba.ariver.commonability.file.AOMPFileTinyAppUtils;
import com.alibaba.ariver.commonability.file.H5FileUtil;
import com.alibaba.ariver.commonability.file.OfficeFileType;
import com.alibaba.ariver.commonability.file.TinyAppFileUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.ui.pdf.PdfViewer;

@Keep
public class H5OfficeViewerExtension extends SimpleBridgeExtension {

    private static final String TAG = "H5OfficeViewerPlugin";

    private String getFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file://")) {
            filePath = null;
        }

        if (!TextUtils.isEmpty(filePath)) {
            // The input is treated as an id and mapped to a local path.
            filePath = AOMPFileTinyAppUtils.getLocalPathFromId(filePath);
        }

        // The check runs on the resolved path, so traversal introduced by the mapping is also
        // caught.
        if (TinyAppFileUtils.containsRelativeParentPath(filePath)) {
            // 包含 ../, 拒绝访问
            return null;
        }

        if (!TextUtils.isEmpty(filePath) && H5FileUtil.exists(filePath)) {
            return filePath;
        } else {
            return null;
        }
    }

    @ActionFilter
    public void openDocument(@BindingCallback BridgeCallback callback,
                             @BindingRequest JSONObject params,
                             @BindingApiContext ApiContext apiContext) {
        // Either value is null when the key is absent from the request.
        String filePath = params.getString("filePath");
        String fileType = params.getString("fileType");

        RVLogger.d(TAG, "aciton : openDocument; file type : " + fileType + "; file path : " + filePath);

        int errorCode = 0;
        boolean success = false;
        // Fetched up front because every failure branch needs a localized message.
        Resources resources = RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources();
        filePath = getFilePath(filePath);

        if (TextUtils.isEmpty(filePath) || filePath.contains("../")) {
            errorCode = 4011;
        } else {
            // no file type given, take it from the file extension
            if (TextUtils.isEmpty(fileType)) {
                // Uses the last dot anywhere in the path: "/a/report.pdf" yields "pdf", but
                // "/dir.v2/file" yields "v2/file"; a path with no dot leaves fileType null.
                int dotIndex = filePath.lastIndexOf(".");
                if (dotIndex > 0) {
                    fileType = filePath.substring(dotIndex + 1);
                }
            }
            // check file condition
            if (!new File(filePath).exists()) {
                errorCode = 4012;
            } else {
                // fileType may still be null here if it was neither given nor derivable.
                if (OfficeFileType.Pdf.checkType(fileType)) {
                    // open with inside viewer
                    Intent intent = new Intent();
                    intent.setClass(apiContext.getActivity(), PdfViewer.class);
                    intent.putExtra("filePath", filePath);
                    apiContext.getActivity().startActivity(intent);
                    // Success means the viewer activity was started, not that the PDF rendered.
                    success = true;
                } else {
                    // only pdf can be opened here, every other type is unsupported
                    errorCode = 4013;
                }
            }
        }

        JSONObject result = new JSONObject();
        result.put("success", success);
        if (!success) {
            // The default message covers 4013 and any code without its own case.
            String errorMessage = resources.getString(
                    R.string.mriverjsapi_unsupported_file_type);
            switch (errorCode) {
                case 4011: {
                    errorMessage = resources.getString(
                            R.string.mriverjsapi_invalid_path);
                    break;
                }
                case 4012: {
                    errorMessage = resources.getString(
                            R.string.mriverjsapi_pdf_file_not_found);
                    break;
                }
                default:
                    break;
            }

            result.put("error", errorCode);
            result.put("errorMessage", errorMessage);

        }

        // The success flag is passed alongside the payload so the bridge can tell failure from
        // success.
        callback.sendJSONResponse(result, success);
    }
}
