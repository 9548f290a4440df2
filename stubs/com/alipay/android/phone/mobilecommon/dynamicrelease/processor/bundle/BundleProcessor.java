// Stand-in for the mPaaS framework's bundle processor: installs a released bundle by unzipping it
// (ZipHandler) into files/bundles/<name> and registering its version with Quinox; a rollback
// removes it again.
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mpaas.bundle.zip.ZipHandler;

import java.io.File;
import java.util.List;

public class BundleProcessor implements DynamicReleaseProcessor {
    private final Context context;

    public BundleProcessor(Context context) {
        this.context = context;
    }

    /** The folder a bundle is installed in. */
    public static File bundleDir(Context context, String name) {
        return new File(context.getFilesDir(), "bundles/" + name);
    }

    @Override
    public boolean processDynamicRelease(List<DynamicReleaseEntity> rollbackEntities, List<DynamicReleaseEntity> applyEntities) {
        boolean ok = true;
        if (rollbackEntities != null) {
            for (DynamicReleaseEntity entity : rollbackEntities) {
                FileUtil.deleteFile(bundleDir(context, entity.resId));
                QuinoxAgent.getInstance().uninstallBundle(entity.resId);
            }
        }
        if (applyEntities != null) {
            for (DynamicReleaseEntity entity : applyEntities) {
                try {
                    new ZipHandler().unzip(new File(entity.filePath), bundleDir(context, entity.resId));
                    QuinoxAgent.getInstance().installBundle(new Bundle(entity.resId, entity.resVersion));
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().warn("DynamicRelease", "bundle " + entity + " not installed", e);
                    ok = false;
                }
            }
        }
        return ok;
    }
}
