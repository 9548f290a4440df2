package com.mpaas.mriver.resource.api;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * Where mini-program packages are downloaded to and installed.
 */
public interface MRResourcePathProxy extends Proxiable {
    String getDownloadRootPath(Context context);

    String getInstallRootPath(Context context);
}
