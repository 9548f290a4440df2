// Stand-in for Alibaba SecurityGuard's IAVMPGenericComponent: makes instances of the signing VM.
package com.alibaba.wireless.security.open.avmp;

import com.alibaba.wireless.security.open.SecException;

public interface IAVMPGenericComponent {
    IAVMPGenericInstance createAVMPInstance(String authCode, String blockName) throws SecException;

    interface IAVMPGenericInstance {
        <T> T invokeAVMP(String functionName, Class<T> returnType, Object... args) throws SecException;
    }
}
