// Stand-in for the Ariver common ability RVFileAbilityProxy: the host's file ids and folders.
package com.alibaba.ariver.commonability.file.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVFileAbilityProxy extends Proxiable {
    String getUserId();

    boolean hasFolderPermission(String path);

    String queryLocalIdByPath(String path);

    String queryPathByLocalId(String localId);

    boolean saveIdWithPath(String path, String localPath);
}
