// Stand-in for the Ariver app module's IPermissionRequestCallback: the answer to a permission request.
package com.alibaba.ariver.app.api.permission;

public interface IPermissionRequestCallback {
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
