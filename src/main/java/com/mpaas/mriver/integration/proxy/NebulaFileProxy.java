/*
 * Gives the file ability layer user ids, a folder permission check, and translation between file
 * paths and local ids. The permission check canonicalizes the path and, only inside the app's
 * private data area, requires a match against a whitelist read from config. The id methods
 * delegate to the multimedia tool service and turn any exception into an empty string or false.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.File;
import java.io.IOException;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class NebulaFileProxy implements RVFileAbilityProxy {
    private static final String TAG = "NebulaFileProxy";

    @Override
    public String getUserId() {
        return MRAccountUtil.getUserId();
    }

    @Override
    public boolean hasFolderPermission(String path) {
        try {
            // The private area is the parent of the files directory, so it covers sibling folders
            // of the files directory as well.
            File filesDir = MRAppUtil.getAppContext().getFilesDir();
            File privatePath = filesDir.getParentFile();
            // Canonical paths resolve ".." and symbolic links, so "files/../x" is compared by its
            // real location, not as text.
            String privateCanoncialPath = privatePath.getCanonicalPath();
            String canonicalPath = new File(path).getCanonicalPath();
            // 仅对应用私有目录下的路径校验白名单
            if (canonicalPath.contains(privateCanoncialPath)) {
                // The whitelist is the "ta_saveFile_whiteList" config value parsed as a JSON
                // array, with an empty string as the default.
                JSONArray whiteList = JSONUtils.parseArray(RVProxy.get(RVConfigService.class).getConfig("ta_saveFile_whiteList", ""));
                // A missing, unparsable or empty whitelist places no restriction, so any private
                // path is allowed.
                if (whiteList == null) {
                    return true;
                }
                if (whiteList.isEmpty()) {
                    return true;
                }
                for (Object whiteAction : whiteList) {
                    // Entries that are not strings are skipped.
                    if (whiteAction instanceof String) {
                        String dirPath = (String) whiteAction;
                        // A whitelisted folder is a full path, or a folder that leads the private area or its
                        // files folder, e.g. "/allowed" covers <files>/allowed/a but not <files>/b/allowed.
                        for (File dirFile : new File[]{new File(dirPath), new File(privatePath, dirPath), new File(filesDir, dirPath)}) {
                            String dirCanonicalPath = dirFile.getCanonicalPath();
                            // Appending the separator stops prefix collisions: a whitelisted
                            // "/data/a" matches "/data/a/b" but not "/data/ab".
                            if (canonicalPath.equals(dirCanonicalPath) || canonicalPath.startsWith(dirCanonicalPath + File.separator)) {
                                RVLogger.d(TAG, "file.getCanonicalPath() = " + canonicalPath + " contains  whiteList: " + dirPath);
                                return true;
                            }
                        }
                    }
                }

                // Inside the private area with a non-empty whitelist and no matching entry, access
                // is refused.
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Paths whose canonical form does not contain the private area are allowed without
        // consulting the whitelist.
        return true;
    }

    @Override
    public String queryLocalIdByPath(String path) {
        try {
            // The service is looked up on each call; a lookup or encoding failure, including a
            // null service, returns an empty string.
            APMToolService apmToolService = (APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(APMToolService.class.getName());
            return apmToolService.encodeToLocalId(path);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String queryPathByLocalId(String localId) {
        try {
            APMToolService apmToolService = (APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(APMToolService.class.getName());
            return apmToolService.decodeToPath(localId);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean saveIdWithPath(String path, String localPath) {
        try {
            APMToolService apmToolService = (APMToolService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(APMToolService.class.getName());
            // Passes localPath first and path second; true means only that no exception was
            // thrown.
            apmToolService.saveIdWithPath(localPath, path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
