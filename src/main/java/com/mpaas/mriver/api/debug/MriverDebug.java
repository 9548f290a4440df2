package com.mpaas.mriver.api.debug;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alipay.android.phone.scancode.export.adapter.TinyAppDebug;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.api.cube.MriverCube;
import com.mpaas.mriver.api.integration.Mriver;

/**
 * mriver 调试
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public final class MriverDebug {
    private MriverDebug() {
    }

    /**
     * 启动模式
     */
    public static final String APP_START_MODE = "APP_START_MODE";
    /**
     * 通过 web 模式启动应用
     */
    public static final String APP_START_MODE_WEB = "APP_START_MODE_WEB";
    /**
     * 通过 cube 模式启动应用
     */
    public static final String APP_START_MODE_CUBE = "APP_START_MODE_CUBE";
    /**
     * 通过 混合 模式启动应用
     */
    public static final String APP_START_MODE_MIX = "APP_START_MODE_MIX";

    /**
     * 扫码调试小程序，使用空的启动参数
     *
     * @param activity activity
     */
    public static void debugAppByScan(final Activity activity) {
        debugAppByScan(activity, new Bundle());
    }

    /**
     * 扫码调试小程序，扫码能力通过反射调用 TinyAppDebug.scan
     *
     * @param activity activity
     * @param bundle   start bundle
     */
    public static void debugAppByScan(final Activity activity, Bundle bundle) {
        // A null bundle is replaced by an empty one; a non-null bundle is passed on as the same
        // object.
        Bundle startBundle = bundle == null ? new Bundle() : bundle;
        try {
            // Because the method is looked up by name, both a missing method and any exception
            // thrown inside scan (wrapped by invoke) land in the catch below instead of reaching
            // the caller.
            TinyAppDebug.class.getMethod("scan", Activity.class, Bundle.class).invoke(null, activity, startBundle);
        } catch (final Exception e) {
            // The toast is posted to the UI thread whichever thread called, and its text includes
            // the exception's string form.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "cant start scan: " + e, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * same {@link #debugAppByUri(Activity, Uri, Bundle)} with an empty bundle
     *
     * @param activity activity
     * @param uri      uri
     */
    public static void debugAppByUri(final Activity activity, final Uri uri) {
        debugAppByUri(activity, uri, new Bundle());
    }

    /**
     * 根据扫码得到的 uri 启动应用.
     * <p>
     * uri 的 queryParam 中带 scheme 时，按 mpaas scheme 启动；
     * 否则支持 app://openplatform 形式的开放平台码.
     *
     * @param activity activity
     * @param uri      scanned uri
     * @param bundle   start bundle
     */
    public static void debugAppByUri(final Activity activity, final Uri uri,
                                     Bundle bundle) {
        // A null uri only produces a toast and returns before anything is parsed.
        if (uri == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "error, uri is null", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        String appScheme = uri.getQueryParameter("scheme");
        if (appScheme != null) {
            Uri scheme = Uri.parse(appScheme);
            if ("mpaas".equals(scheme.getScheme())) {
                // When the caller passed a bundle, the query values are written into that same
                // bundle.
                Bundle startBundle = bundle == null ? new Bundle() : bundle;
                String appId = scheme.getQueryParameter("appId");
                for (String key : scheme.getQueryParameterNames()) {
                    // appId is skipped here because it goes to the start call as its own argument.
                    if (!"appId".equalsIgnoreCase(key)) {
                        startBundle.putString(key, scheme.getQueryParameter(key));
                    }
                }

                // 启动模式取自调用方传入的 bundle
                String type = BundleUtils.getString(bundle, APP_START_MODE, APP_START_MODE_WEB);
                // Any mode other than MIX or CUBE, including a missing one, falls to the web start
                // through Mriver.startApp.
                switch (type){
                    case APP_START_MODE_MIX:
                        Mriver.startMixApp(activity, appId, startBundle, new Bundle());
                        break;
                    case APP_START_MODE_CUBE:
                        MriverCube.startCubeApp(activity, appId, startBundle, new Bundle());
                        break;
                    case APP_START_MODE_WEB:
                    default:
                        Mriver.startApp(activity, appId, startBundle);
                        break;

                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "error, scheme error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if ("app".equals(uri.getScheme()) && "openplatform".equals(uri.getHost())) {
            Bundle start_params = bundle == null ? new Bundle() : bundle;
            String appId = uri.getQueryParameter("appId");
            String target = uri.getQueryParameter("version");
            String type = uri.getQueryParameter("type");
            // Type EXPERIENCE or REVIEW, in any letter case, stores 1; any other or missing type
            // stores 2, e.g. type=release gives 2.
            boolean experienceRequired = "EXPERIENCE".equalsIgnoreCase(type) || "REVIEW".equalsIgnoreCase(type);
            start_params.putInt("experienceRequired", experienceRequired ? 1 : 2);
            // A non-empty version adds nbupdate=synctry and targetVersion; an absent or empty
            // version leaves both keys out.
            if (!TextUtils.isEmpty(target)) {
                start_params.putString("nbupdate", "synctry");
                start_params.putString("targetVersion", target);
            }
            Mriver.startApp(activity, appId, start_params);
        }
    }

    /**
     * 设置wss的host
     */
    public static void setWssHost(String wssHost) {
        // The host is stored as-is under the remote_debug_server config key, with no checking
        // here.
        Mriver.setConfig("remote_debug_server", wssHost);
    }
}
