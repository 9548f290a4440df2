/*
 * Pluggable encryption looked up through RVProxy; MRAccountUtil tries it first for user ids,
 * falling back to DefaultSecurityManager on empty results.
 */
package com.mpaas.mriver.resource.api.util;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alipay.mobile.framework.MpaasClassInfo;

@Keep
@MpaasClassInfo(ExportJarName = "unknown",
        Product = ":com-mpaas-mriver-mriverresource",
        Level = "product",
        BundleName = "com-mpaas-mriver-mriverresource")
public interface MREncryptedProxy extends Proxiable {
    String encrypt(String content);
    String decrypt(String content);
}
