// Stand-in for Nebula's H5PermissionCallback: whether the permissions asked for were granted.
package com.alipay.mobile.nebula.permission;

public interface H5PermissionCallback {
    void onRequestPermissionsResult(boolean granted);
}
