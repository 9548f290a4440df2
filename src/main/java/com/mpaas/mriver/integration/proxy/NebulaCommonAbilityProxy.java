/*
 * Supplies host-specific answers to the common-ability layer: the app alias and language come from
 * the current setup composer with fixed fallbacks, the contact dialog wraps an AUListDialog, and
 * the remaining queries return constants.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.alibaba.ariver.commonability.device.jsapi.clipboard.ClipboardTextHandler;
import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alipay.mobile.antui.dialog.AUListDialog;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import java.util.ArrayList;
import java.util.Locale;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class NebulaCommonAbilityProxy implements RVCommonAbilityProxy {

    public static final float DEFAULT_FONT_SIZE = 16.0f;

    @Override
    public ClipboardTextHandler getClipboardTextHandler() {
        // No clipboard text handler is provided; callers get null.
        return null;
    }

    @Override
    public String getAppAlias() {
        // A non-empty product name from the setup composer wins; otherwise the alias is "mpaas".
        String productName = MRSetupComposer.current().getProductName();
        if (!TextUtils.isEmpty(productName)) {
            return productName;
        } else {
            return "mpaas";
        }

    }

    @Override
    public String getDevicePerformance() {
        return "unknown";
    }

    @Override
    public AddPhoneContactView getAddPhoneContactDialog() {
        // A new wrapper is made per call; initView must run first because it creates the dialog
        // the other three methods use.
        return new AddPhoneContactView() {
            AUListDialog dialog;

            @Override
            public void initView(Context context, ArrayList<String> items) {
                dialog = new AUListDialog(context, items);
            }

            @Override
            public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
                dialog.setOnCancelListener(listener);
            }

            @Override
            public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
                dialog.setOnItemClickListener(listener);
            }

            @Override
            public void show() {
                dialog.show();
            }
        };
    }

    @Override
    public float getFontSizeSetting() {
        // Always 16.0, independent of any user setting.
        return DEFAULT_FONT_SIZE;
    }

    @Override
    public String getLocalLanguage() {
        MRSetupComposer composer = MRSetupComposer.current();
        // A configured language is returned as is; otherwise the default locale's toString form,
        // such as "en_US".
        String local = composer.getLanguage();
        if (!TextUtils.isEmpty(local)) {
            return local;
        }
        return Locale.getDefault().toString();
    }

    @Override
    public boolean hasRootStatusPermission(String token) {
        // Root status permission is denied for every token.
        return false;
    }
}
