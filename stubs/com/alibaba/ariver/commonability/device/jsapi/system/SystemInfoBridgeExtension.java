// Stand-in for the Ariver kernel's getSystemInfo action: the device, screen, window and host app
// facts that a mini-program asks for, read from Android; the container's NativeCallResultPoint
// extensions add theirs.
package com.alibaba.ariver.commonability.device.jsapi.system;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class SystemInfoBridgeExtension extends SimpleBridgeExtension {
    @ActionFilter
    public void getSystemInfo(@BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        Activity activity = page == null || page.getPageContext() == null ? null : page.getPageContext().getActivity();
        Context context = activity != null ? activity : ProcessUtils.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("platform", "Android");
        info.put("system", Build.VERSION.RELEASE);
        info.put("language", Locale.getDefault().toLanguageTag());
        info.put("pixelRatio", metrics.density);
        info.put("screenWidth", metrics.widthPixels);
        info.put("screenHeight", metrics.heightPixels);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (activity != null && activity.getWindow().getDecorView().getWidth() > 0) {
            width = activity.getWindow().getDecorView().getWidth();
            height = activity.getWindow().getDecorView().getHeight();
        }
        info.put("windowWidth", Math.round(width / metrics.density));
        info.put("windowHeight", Math.round(height / metrics.density));
        try {
            info.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            info.put("version", "");
        }
        // The response carries only the keys set above, whereas Ariver's own getSystemInfo also
        // reports others, such as statusBarHeight, titleBarHeight and fontSizeSetting.
        callback.sendJSONResponse(info);
    }
}
