/*
 * Exposes the native crypto kernel as static methods for key generation, symmetric and asymmetric
 * encryption, ECDH, CMAC key derivation, signatures, certificates, CSRs and SM2 public-key
 * conversion. Each call builds one CryptoRequest, sends it with the expected content type and, on
 * success, casts the response content to that type. No state is kept between calls, and overloads
 * fill in defaults before delegating.
 */
package com.alipay.android.iot.security.kernel.crypto;

import com.alipay.android.iot.security.kernel.ASN1CommonResponse;
import com.alipay.android.iot.security.kernel.JNI;

import java.util.List;

/**
 * Each method builds a CryptoRequest and sends it through JNI.invoke. A thrown exception,
 * including a null argument dereferenced inside the try, a kernel library that can't be loaded,
 * or an unsuccessful response yields null, or false for checks.
 */
public class CryptoManager {
    /**
     * algorithm is a numeric ALGORITHM code, and param is the RSA key length or a curve nid, as
     * generateKeyRSA and generateKeyEC supply them.
     */
    public static KeyPair generateKey(int algorithm, int param) {
        ASN1CommonResponse response = null;
        try {
            // The class argument names the content type the response should carry, and the final
            // cast assumes it.
            response = JNI.invoke(CryptoRequest.requestGenerateKey(algorithm, param), KeyPair.class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (KeyPair) response.getContent();
    }

    public static byte[] symmetricEncrypt(SKA ska, PADDING padding, byte[] key, byte[] iv, byte[] content) {
        ASN1CommonResponse response = null;
        try {
            // The cipher and padding reach the request as their nid and val codes, while key and
            // iv pass through unchanged.
            response = JNI.invoke(CryptoRequest.requestSymmetricEncrypt(ska.nid, padding.val, key, iv, content), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

    public static byte[] symmetricDecrypt(SKA ska, PADDING padding, byte[] key, byte[] iv, byte[] content) {
        ASN1CommonResponse response = null;
        try {
            response = JNI.invoke(CryptoRequest.requestSymmetricDecrypt(ska.nid, padding.val, key, iv, content), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

    public static byte[] asymmetricEncrypt(ALGORITHM algorithm, String alias, byte[] plaintext) {
        // The default padding comes from asymmetricEncryptionDefaultParam: RSA uses the PKCS1
        // padding code and every other algorithm uses 0.
        return asymmetricEncrypt(algorithm, alias, plaintext, algorithm.asymmetricEncryptionDefaultParam());
    }

    public static byte[] asymmetricEncrypt(ALGORITHM algorithm, String alias, byte[] plaintext, int padding) {
        ASN1CommonResponse response = null;
        try {
            // The key alias is sent as its bytes in the platform default charset.
            // asymmetricDecrypt, sign and verify encode it the same way.
            response = JNI.invoke(CryptoRequest.requestAsymmetricEncrypt(algorithm.val, alias.getBytes(), plaintext, padding), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

    public static byte[] asymmetricDecrypt(ALGORITHM algorithm, String alias, byte[] ciphertext) {
        // Decryption uses the same default padding as encryption, so a ciphertext made with the
        // three-argument asymmetricEncrypt decrypts with the three-argument form here.
        return asymmetricDecrypt(algorithm, alias, ciphertext, algorithm.asymmetricEncryptionDefaultParam());
    }

    public static byte[] asymmetricDecrypt(ALGORITHM algorithm, String alias, byte[] ciphertext, int padding) {
        ASN1CommonResponse response = null;
        try {
            response = JNI.invoke(CryptoRequest.requestAsymmetricDecrypt(algorithm.val, alias.getBytes(), ciphertext, padding), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

    public static byte[] ecdh(byte[] skContent, byte[] pkContent) {
        ASN1CommonResponse response = null;
        try {
            // requestECHD takes the public key first and the secret key second, the reverse of
            // this method's parameter order.
            response = JNI.invoke(CryptoRequest.requestECHD(pkContent, skContent), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

    public static byte[] kdfCmac(int keySize, byte[] symKey, byte[] label, byte[] content) {
        ASN1CommonResponse response = null;
        try {
            // keySize, label and content go to the kernel unchanged alongside the symmetric key.
            response = JNI.invoke(CryptoRequest.requestKDFCmac(keySize, symKey, label, content), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }


    public static byte[] sign(ALGORITHM algorithm, MD md, String alias, byte[] plaintext) {
        // param defaults to an empty array, not null. verify uses the same default, so the short
        // overloads pair up.
        return sign(algorithm, md, alias, plaintext, new byte[]{});
    }

    public static byte[] sign(ALGORITHM algorithm, MD md, String alias, byte[] plaintext, byte[] param) {
        ASN1CommonResponse response = null;
        try {
            response = JNI.invoke(CryptoRequest.requestSign(algorithm.val, md.nid, alias.getBytes(), plaintext, param), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

    public static boolean verify(ALGORITHM algorithm, MD md, String alias, byte[] plaintext, byte[] signature) {
        return verify(algorithm, md, alias, plaintext, new byte[]{}, signature);
    }

    public static boolean verify(ALGORITHM algorithm, MD md, String alias, byte[] plaintext, byte[] param, byte[] signature) {
        ASN1CommonResponse response = null;
        try {
            // Only isSuccess decides the result and any response content is ignored. A failing
            // request returns false, just as a thrown exception does.
            response = JNI.invoke(CryptoRequest.requestVerify(algorithm.val, md.nid, alias.getBytes(), plaintext, param, signature), Object.class);
        } catch (Exception | LinkageError e) {
            return false;
        }

        if (!response.isSuccess()) {
            return false;
        }

        return true;
    }

    public static KeyPair generateKeyRSA(int len) {
        return generateKey(ALGORITHM.RSA.val, len);
    }

    public static KeyPair generateKeySM2() {
        return generateKeyEC(EC_CURVE.sm2);
    }

    public static KeyPair generateKeyEC(EC_CURVE curve) {
        // The sm2 curve selects the SM2 code and every other curve selects the EC code. In both
        // cases the curve's nid becomes the key-generation param.
        return generateKey(curve == EC_CURVE.sm2 ? ALGORITHM.SM2.val : ALGORITHM.EC.val, curve.nid);
    }

    public static String generateCert(String subject, String ca, String caAlias) {
        ASN1CommonResponse response = null;
        try {
            response = JNI.invoke(CryptoRequest.requestGenerateCert(subject.getBytes(), ca.getBytes(), caAlias.getBytes()), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        // The certificate bytes are turned into a String with the platform default charset.
        return new String((byte[]) response.getContent());
    }

    public static byte[] generateCSR(String subject, MD md, List<NameEntryParam> nes) {
        ASN1CommonResponse response = null;
        try {
            response = JNI.invoke(CryptoRequest.requestGenerateCSR(subject.getBytes(), md.nid, nes), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

    public static boolean verifyCert(String ca, String subject) {
        ASN1CommonResponse response = null;
        try {
            // The request takes subject before ca, the reverse of this method's parameter order.
            response = JNI.invoke(CryptoRequest.requestVerifyCert(subject.getBytes(), ca.getBytes()), Object.class);
        } catch (Exception | LinkageError e) {
            return false;
        }

        return response.isSuccess();
    }

    public static byte[] sm2PubkeyTransfer(int type, byte[] ecPubkey) {
        ASN1CommonResponse response = null;
        try {
            // type and the key bytes are passed through unchanged, with no check made here.
            response = JNI.invoke(CryptoRequest.requestSm2PubkeyTransfer(type, ecPubkey), byte[].class);
        } catch (Exception | LinkageError e) {
            return null;
        }

        if (!response.isSuccess()) {
            return null;
        }

        return (byte[]) response.getContent();
    }

}
