/*
 * Registers this module's entries in a map from bundle name to descriptions when the framework
 * calls initDescriptionsWithMap. It adds one ApplicationDescription naming a capture app class and
 * one ServiceDescription that binds an implementation class to the CaptureService interface, both
 * under the same key. insertDescription does the filing, so the two entries end up in one list in
 * the order added.
 */
package android.phone.wallet.beecapture;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.ServiceDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class android_phone_wallet_beecapture_FrameworkMetaInfo extends MetaInfoCfg {
    /**
     * A null key or null description adds nothing. Otherwise the key's ArrayList is created on
     * first use and then appended to, so entries already in the map are kept.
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
        ApplicationDescription applicationDescription = new ApplicationDescription();
        applicationDescription.setClassName("com.alipay.mobile.beehive.capture.CaptureApp");
        applicationDescription.setAppId("");
        insertDescription(map, "android-phone-wallet-beecapture", applicationDescription);
        insertDescription(map, "android-phone-wallet-beecapture", new ServiceDescription().setClassName("com.alipay.mobile.beehive.capture.service.impl.CaptureServiceImpl").setInterfaceClass("com.alipay.mobile.beehive.capture.service.CaptureService").setLazy(true));
    }
}
