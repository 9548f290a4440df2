// Stand-in for the Ariver kernel's ApiPermissionCheckResult.
package com.alibaba.ariver.kernel.api.security;

public enum ApiPermissionCheckResult {
    ALLOW, DENY, IGNORE
}
