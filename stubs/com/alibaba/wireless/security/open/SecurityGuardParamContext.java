// Stand-in for Alibaba SecurityGuard's SecurityGuardParamContext: the input of a signing request.
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
