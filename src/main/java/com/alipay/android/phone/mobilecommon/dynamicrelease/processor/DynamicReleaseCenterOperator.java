/*
 * Turns a server answer into work for the dynamic release context. For each resource type it
 * builds rollback entities from the listed ids and versions, and apply entities from files
 * downloaded under the app's files directory, dropping any download that fails or whose MD5
 * differs. Each type with anything left goes to processDynamicReleaseInternal with the request's
 * token and trigger, and the outcomes are combined into one flag.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies a server answer: downloads each resource to apply (its MD5 checked), then hands each
 * type's resources to the dynamic release context, which routes them to their processor.
 */
public class DynamicReleaseCenterOperator {
    private static DynamicReleaseCenterOperator sInstance;

    private final Context mContext;

    private DynamicReleaseCenterOperator(Context context) {
        mContext = appContext(context);
    }

    public static synchronized DynamicReleaseCenterOperator getInstance(Context context) {
        // One instance per Application.
        if (sInstance == null || sInstance.mContext != appContext(context)) {
            sInstance = new DynamicReleaseCenterOperator(context);
        }
        return sInstance;
    }

    /** True when at least one type's resources were processed. */
    public boolean processDynamicReleaseResult(RequestInfo requestInfo, DynamicResourceResult result) {
        // Each type from either map appears once: apply types first in that map's order, then
        // rollback-only types. For example, apply {A} and rollback {A, B} give A, then B.
        Set<DynamicResourceBizType> types = new LinkedHashSet<>(result.apply.keySet());
        types.addAll(result.rollback.keySet());
        boolean processed = false;
        for (DynamicResourceBizType type : types) {
            ArrayList<DynamicReleaseEntity> rollback = new ArrayList<>();
            for (UnionResourceItem item : listOf(result.rollback.get(type))) {
                // Rollback entities carry no file path, because nothing is downloaded for them.
                rollback.add(new DynamicReleaseEntity(item.resId, item.resVersion, null));
            }
            ArrayList<DynamicReleaseEntity> apply = new ArrayList<>();
            for (UnionResourceItem item : listOf(result.apply.get(type))) {
                File file = download(requestInfo, type, item);
                // A failed download drops only that item; the type's other items still go through.
                if (file != null) {
                    apply.add(new DynamicReleaseEntity(item.resId, item.resVersion, file.getPath()));
                }
            }
            // A type with nothing left is skipped and does not count as processed, e.g. one with
            // no rollback whose downloads all failed.
            if (rollback.isEmpty() && apply.isEmpty()) {
                continue;
            }
            DynamicReleaseProcessResult processResult = DynamicReleaseContext.getInstance(mContext)
                    .processDynamicReleaseInternal(type.name(), requestInfo.token, rollback, apply, requestInfo.trigger);
            // A single type whose result is not NOT_PROCESSED makes the whole answer count as
            // processed.
            processed |= processResult != DynamicReleaseProcessResult.NOT_PROCESSED;
        }
        return processed;
    }

    private File download(RequestInfo requestInfo, DynamicResourceBizType type, UnionResourceItem item) {
        File dir = new File(mContext.getFilesDir(), "dynamicrelease/" + type.name());
        // The path is files/dynamicrelease/<type>/<resId>-<resVersion>, so the same id and version
        // always map to the same file.
        File file = new File(dir, item.resId + "-" + item.resVersion);
        Request request = new Request(item.fileUrl);
        requestInfo.holdRequest(request);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Failed to mkdir: " + dir);
            }
            request.fetchTo(file);
            String md5 = Md5Verifier.genFileMd5sum(file);
            // The check runs only when the server sent an MD5 and ignores the case of the hex
            // digits.
            if (item.md5 != null && !item.md5.equalsIgnoreCase(md5)) {
                throw new IOException("md5 mismatch: " + item.resId + " " + md5);
            }
            return file;
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "download failed: " + item.fileUrl, e);
            DynamicReleaseBehaveLogger.writeExceptionLog("Download", e.getMessage(), e);
            // Removes a partial or mismatched file so it is not left in the directory; only
            // IOException is handled here.
            file.delete();
            return null;
        }
    }

    private static List<UnionResourceItem> listOf(List<UnionResourceItem> items) {
        // Lets the loops above treat a type missing from one map as having no items.
        return items == null ? new ArrayList<UnionResourceItem>() : items;
    }

    private static Context appContext(Context context) {
        // Falls back to the given context when it has no application context, so the comparison in
        // getInstance uses the same value that the constructor stores.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
