/*
 * Registers one ServiceDescription flagged lazy, binding PhotoServiceImpl to the PhotoService
 * interface, under this module's bundle name in the framework's description map.
 */
package android.phone.wallet.beephoto;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class android_phone_wallet_beephoto_FrameworkMetaInfo extends MetaInfoCfg {
    /**
     * Appends to the list stored under str and creates that list when the key is absent. A null
     * key or null description adds nothing, and a second call with the same key adds to the same
     * list instead of replacing it.
     */
    private void insertDescription(Map<String, List<MicroDescription<?>>> map, String str, MicroDescription<?> microDescription) {
        List list;
        if (str == null || str.length() < 0 || microDescription == null) {
            return;
        }
        if (map.get(str) == null) {
            ArrayList arrayList = new ArrayList();
            map.put(str, arrayList);
            list = arrayList;
        } else {
            list = map.get(str);
        }
        list.add(microDescription);
    }

    @Override
    public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> map) {
        insertDescription(map, "android-phone-wallet-beephoto", new ServiceDescription().setClassName("com.alipay.mobile.beehive.service.impl.PhotoServiceImpl").setInterfaceClass("com.alipay.mobile.beehive.service.PhotoService").setLazy(true));
    }
}
