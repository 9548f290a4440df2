// Stand-in for the Ariver common ability RVCommonAbilityProxy: what the host says about itself.
package com.alibaba.ariver.commonability.device.proxy;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler;
import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVCommonAbilityProxy extends Proxiable {
    ClipboardTextHandler getClipboardTextHandler();

    String getAppAlias();

    String getDevicePerformance();

    AddPhoneContactView getAddPhoneContactDialog();

    float getFontSizeSetting();

    String getLocalLanguage();

    boolean hasRootStatusPermission(String token);
}
