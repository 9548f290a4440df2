/*
 * Padding choices whose val is the integer sent to native code: symmetricEncrypt and
 * symmetricDecrypt send padding.val. PKCS7Padding and RSA_PKCS1_PADDING share the value 1.
 */
package com.ant.dt.security.crypto;

/**
 * 填充类型
 * */
public enum PADDING {
    NoPadding                           (0)                             ,
    PKCS7Padding                        (1)                             ,
    RSA_PKCS1_PADDING                   (1)                             ,
    RSA_PKCS1_OAEP_PADDING              (4)                             ,
    RSA_NO_PADDING                      (3)                             ;
    public final int val;
    PADDING(int val){
        this.val = val;
    }
}
