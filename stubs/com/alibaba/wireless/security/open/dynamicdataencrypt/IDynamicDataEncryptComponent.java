// Stand-in for Alibaba SecurityGuard's dynamic data encryption component: device-bound encryption.
package com.alibaba.wireless.security.open.dynamicdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataEncryptComponent {
    byte[] dynamicEncryptByteArray(byte[] data) throws SecException;

    byte[] dynamicDecryptByteArray(byte[] data) throws SecException;
}
