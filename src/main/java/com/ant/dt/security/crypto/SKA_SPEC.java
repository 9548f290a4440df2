/*
 * Names a cipher, mode and padding combination as one AES constant. algorithm() and padding()
 * split it into the SKA and PADDING pair that the symmetric encrypt and decrypt methods take. For
 * example, AES_256_CBC_PKCS7Padding yields SKA.AES_256_CBC (nid 427) and PADDING.PKCS7Padding (val
 * 1).
 */
package com.ant.dt.security.crypto;

/**
 * 对称密钥算法
 * */
public enum SKA_SPEC {
    AES_128_ECB_PKCS7Padding                    ,
    AES_128_ECB_NoPadding                       ,
    AES_256_ECB_PKCS7Padding                    ,
    AES_256_ECB_NoPadding                       ,
    AES_128_CBC_PKCS7Padding                    ,
    AES_128_CBC_NoPadding                       ,
    AES_256_CBC_PKCS7Padding                    ,
    AES_256_CBC_NoPadding                       ,
    AES_128_GCM                                 ,
    AES_256_GCM                                 ;
    public SKA algorithm(){
        // Every current constant has a case, so the default branch is not reached. A new constant
        // missing from this switch throws RuntimeException at call time.
        switch (this){
            case AES_128_ECB_PKCS7Padding:
            case AES_128_ECB_NoPadding:
                return SKA.AES_128_ECB;
            case AES_256_ECB_PKCS7Padding:
            case AES_256_ECB_NoPadding:
                return SKA.AES_256_ECB;
            case AES_128_CBC_PKCS7Padding:
            case AES_128_CBC_NoPadding:
                return SKA.AES_128_CBC;
            case AES_256_CBC_PKCS7Padding:
            case AES_256_CBC_NoPadding:
                return SKA.AES_256_CBC;
            case AES_128_GCM:
                return SKA.AES_128_GCM;
            case AES_256_GCM:
                return SKA.AES_256_GCM;
            default:
                throw new RuntimeException("Unknown symmetric key algorithm spec: " + name());
        }
    }
    public PADDING padding(){
        // Both GCM constants map to NoPadding, like the explicit NoPadding specs. A new constant
        // must be added here as well as in algorithm().
        switch (this){
            case AES_128_ECB_PKCS7Padding:
            case AES_256_ECB_PKCS7Padding:
            case AES_128_CBC_PKCS7Padding:
            case AES_256_CBC_PKCS7Padding:
                return PADDING.PKCS7Padding;
            case AES_128_GCM:
            case AES_256_GCM:
            case AES_128_ECB_NoPadding:
            case AES_128_CBC_NoPadding:
            case AES_256_ECB_NoPadding:
            case AES_256_CBC_NoPadding:
                return PADDING.NoPadding;
            default:
                throw new RuntimeException("Unknown symmetric key algorithm spec: " + name());
        }
    }
}
