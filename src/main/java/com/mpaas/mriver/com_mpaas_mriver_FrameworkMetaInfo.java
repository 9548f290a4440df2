/*
 * Builds this bundle's framework metadata as a map from bundle name to a list of descriptions.
 * initDescriptionsWithMap passes one service description to insertDescription, which adds it to
 * the list for its key and creates that list first if it is absent.
 */
package com.mpaas.mriver;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class com_mpaas_mriver_FrameworkMetaInfo extends MetaInfoCfg {
    private void insertDescription(Map<String, List<MicroDescription<?>>> map, String str, MicroDescription<?> microDescription) {
        // A null key or a null description is skipped without error, while an empty key is still
        // accepted.
        if (str != null && str.length() >= 0) {
            if (microDescription != null) {
                List arrayList = map.get(str);
                // The list is created only on first use, so later calls with the same key add to
                // it instead of replacing it.
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                    map.put(str, arrayList);
                }
                arrayList.add(microDescription);
            }
        }
    }

    @Override
    public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> map) {
        // The implementation and interface are given by class-name strings under the
        // "com-mpaas-mriver" key.
        insertDescription(map, "com-mpaas-mriver", new ServiceDescription().setClassName("com.mpaas.mriver.api.init.MriverInitServiceImpl")
                .setInterfaceClass("com.mpaas.mriver.api.init.MriverInitService").setLazy(false));
    }
}
