/*
 * Exposes cryptographic operations (SM3 digest, ECDH, key generation, CSR and certificate issuing,
 * CMAC KDF, signing, verification, SM2 and generic asymmetric encryption, and symmetric ciphers)
 * as static calls into native code. Each operation builds a request with CryptoRequest, passes it
 * to JNI.invoke together with the class its content should have, and unwraps the returned
 * ASN1CommonResponse. Any exception, or a response that is not successful, becomes null, or false
 * for the boolean checks, so callers cannot tell an error from a failed check. Short overloads
 * fill in defaults and delegate to the full methods. Most methods pass key strings as their raw
 * string bytes; the four SM2 sign, verify, encrypt and decrypt methods first strip PEM armor and
 * Base64-decode the key to DER. The class keeps no state between calls.
 */
package com.ant.dt.security.crypto;

import android.util.Base64;

import com.ant.dt.security.ASN1CommonResponse;
import com.ant.dt.security.JNI;

import java.util.List;

public class NativeCryptoManager {
    /**
     * 非对称密钥算法解密
     * @param algorithm 算法
     * @param key 私钥
     * @param cipher 需要解密的信息
     * @return 解密信息
     * */
    public static byte[] asymmetricDecrypt(ALGORITHM algorithm ,String key ,byte[] cipher){
        // Takes the padding from algorithm.asymmetricEncryptionDefaultParam() and delegates to the
        // four-argument overload below. The encrypt overload uses the same default, so a message
        // encrypted and decrypted through the short forms uses matching padding.
        return asymmetricDecrypt(algorithm,key,cipher,algorithm.asymmetricEncryptionDefaultParam());
    }

    /**
     * 非对称密钥算法加密
     * @param algorithm 算法
     * @param key 公钥
     * @param message 需要加密的信息
     * @return 加密信息
     * */
    public static byte[] asymmetricEncrypt(ALGORITHM algorithm ,String key ,byte[] message){
        return asymmetricEncrypt(algorithm,key,message,algorithm.asymmetricEncryptionDefaultParam());
    }

    /**
     * 摘要
     * @param algorithm 算法
     * @param message 需要摘要的信息
     * @return 摘要
     * */
    public static byte[] digest(MD algorithm ,byte[] message){
        // Only SM3 is handled. Any other MD value, including null, returns null without reaching
        // native code.
        if (algorithm == MD.SM3){
            return digestSM3(message);
        }
        return null;
    }

    /**
     * SM3摘要
     * @param message 需要摘要的信息
     * @return 摘要
     * */
    public static byte[] digestSM3(byte[] message){
        ASN1CommonResponse response;
        try {
            // The byte[].class argument states the type the content should have, and the cast
            // below relies on it. Any exception thrown while the request is built or invoked is
            // swallowed and turned into null.
            response = JNI.invoke(CryptoRequest.requestSM3Digest(message), byte[].class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(byte[]) response.getContent():null;
    }

    /**
     * ECDH密钥协商
     * @param pubK 对端椭圆曲线公钥
     * @param secpK 本端椭圆曲线私钥
     * @return 密钥协商结果
     * */
    public static byte[] ecdh(byte[] pubK,byte[] secpK){
        ASN1CommonResponse response;
        try{
            // The peer public key and the local private key pass through unchanged as raw bytes.
            // On success the content is the negotiated secret.
            response = JNI.invoke(CryptoRequest.requestECHD(pubK,secpK), byte[].class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(byte[])response.getContent():null;
    }

    /**
     * Returns DER bytes from a PEM or bare Base64 key. For example, "-----BEGIN PUBLIC
     * KEY-----\nMFkw\n-----END PUBLIC KEY-----" loses both armor lines and all whitespace, leaving
     * "MFkw", which is then decoded. Input without "-----BEGIN" is decoded as it is. A null key or
     * bad Base64 throws here; every caller invokes this inside its try block, so that throw
     * becomes null.
     */
    private static byte[] extractDerFromKey(String pemOrBase64) {
        if (pemOrBase64.contains("-----BEGIN")) {
            String base64 = pemOrBase64
                    .replaceAll("-----BEGIN[^-]+-----", "")
                    .replaceAll("-----END[^-]+-----", "")
                    .replaceAll("\\s", "");
            return Base64.decode(base64, Base64.DEFAULT);
        } else {
            return Base64.decode(pemOrBase64, Base64.DEFAULT);
        }
    }
    /**
     * 生成证书请求，国密sm2支持
     * @param priKey 私钥
     * @param digestMethod 摘要算法
     * @param subjects 证书主体DN
     * @return 证书请求(DER格式)
     * */
    public static byte[] generateCSR(String priKey, MD digestMethod, List<NameEntryParam> subjects){
        ASN1CommonResponse response;
        try{
            // Unlike the SM2 methods, the private key is sent as the bytes of the string (platform
            // charset), not decoded. The digest is chosen by digestMethod.nid. A null key or
            // digest throws inside the try block and yields null.
            response = JNI.invoke(CryptoRequest.requestGenerateCSR(priKey.getBytes(),digestMethod.nid,subjects), byte[].class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(byte[])response.getContent():null;
    }

    /**
     * 签发证书，国密sm2支持
     * @param csr PEM格式证书请求
     * @param certIssuer PEM格式证书签发者证书
     * @param priKeyIssuer PEM格式签发者私钥
     * @return 签发信息，PEM格式证书
     * */
    public static String generateCert(String csr,String certIssuer,String priKeyIssuer){
        ASN1CommonResponse response;
        try{
            response = JNI.invoke(CryptoRequest.requestGenerateCert(csr.getBytes(),certIssuer.getBytes(),priKeyIssuer.getBytes()), byte[].class);
        }catch (Exception e){
            return null;
        }
        // The content bytes are turned into a String with the platform default charset to form the
        // PEM result.
        return response.isSuccess()?new String((byte[])response.getContent()):null;
    }

    /**
     * 密钥对生成
     * @param algorithm 算法
     * @param arg 算法参数，RSA密钥->keysize、EC_CURVE密钥->nid
     * @return 密钥对
     * */
    public static KeyPair generateKey(int algorithm, int arg){
        ASN1CommonResponse response;
        try{
            // KeyPair.class is requested here, so the content is cast to KeyPair rather than
            // byte[].
            response = JNI.invoke(CryptoRequest.requestGenerateKey(algorithm,arg), KeyPair.class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(KeyPair) response.getContent():null;
    }

    /**
     * 椭圆曲线密钥生成
     * @param eccCurve 椭圆曲线
     * @return 密钥对
     * */
    public static KeyPair generateKeyEC(EC_CURVE eccCurve){
        // For EC keys the arg slot carries the curve's nid. generateKeyRSA uses the same slot for
        // the key size.
        return generateKey(ALGORITHM.EC.val,eccCurve.nid);
    }

    /**
     * RSA密钥生成
     * @param keySize 密钥长度
     * @return 密钥对
     * */
    public static KeyPair generateKeyRSA(int keySize){
        return generateKey(ALGORITHM.RSA.val,keySize);
    }

    /**
     * SM2密钥生成
     * @return 密钥对
     * */
    public static KeyPair generateKeySM2(){
        // SM2 keys are generated as EC keys on the sm2 curve, the same path as
        // generateKeyEC(EC_CURVE.sm2).
        return generateKey(ALGORITHM.EC.val,EC_CURVE.sm2.nid);
    }

    /**
     * KDF CMAC模式
     * */
    public static byte[] kdfCmac(int keyLen,byte[] k,byte[] data,byte[] info){
        ASN1CommonResponse response;
        try{
            // keyLen, k, data and info all pass to the request unchanged.
            response = JNI.invoke(CryptoRequest.requestKDFCmac(keyLen,k,data,info), byte[].class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(byte[])response.getContent():null;
    }

    // 通用非对称签名（RSA/EC/SM2）
    public static byte[] sign(ALGORITHM algorithm, MD digestMethod, String priKey, byte[] message) {
        // An empty uid array stands for "no user identifier".
        return sign(algorithm, digestMethod, priKey, message, new byte[0]); // 调用重载方法
    }

    // 扩展签名方法（支持SM2用户标识）
    public static byte[] sign(ALGORITHM algorithm, MD digestMethod, String priKey, byte[] message, byte[] uid) {
        ASN1CommonResponse response;
        try {
            // The private key goes through as string bytes, the same way as generateCSR. Only
            // sm2Sign decodes PEM or Base64 first.
            response = JNI.invoke(
                    CryptoRequest.requestSign(algorithm.val, digestMethod.nid, priKey.getBytes(), message, uid),
                    byte[].class
            );
        } catch (Exception e) {
            return null;
        }
        return response.isSuccess() ? (byte[]) response.getContent() : null;
    }

    // SM2专用签名
    public static byte[] sm2Sign(String key, byte[] message, String userId) {
        ASN1CommonResponse response;
        try {
            // When userId is null or empty, the fixed literal "1234567812345678" is used as the
            // identifier. Otherwise the identifier is userId's bytes in the platform charset.
            byte[] uniqueId = (userId != null && !userId.isEmpty()) ?
                    userId.getBytes() :
                    "1234567812345678".getBytes();

            // 去除PEM头尾及空白，得到Base64文本
            String cleanedKey = key.contains("-----BEGIN") ?
                    key.replaceAll("-----BEGIN[^-]+-----", "")
                            .replaceAll("-----END[^-]+-----", "")
                            .replaceAll("\\s", "") :
                    key;

            // These are the same cleanup steps as extractDerFromKey. A null key or invalid Base64
            // throws inside the try block and yields null.
            byte[] decodedKey = Base64.decode(cleanedKey, Base64.DEFAULT);

            response = JNI.invoke(
                    CryptoRequest.requestSM2Sign(decodedKey, message, uniqueId),
                    byte[].class
            );
        } catch (Exception e) {
            return null;
        }
        return response.isSuccess() ? (byte[]) response.getContent() : null;
    }

    // 通用非对称验证（RSA/EC/SM2）
    public static boolean verify(ALGORITHM algorithm, MD digestMethod,
                                 String pubKey, byte[] message, byte[] signature) {
        // An empty uid array is passed as the default identifier, as in sign.
        return verify(algorithm, digestMethod, pubKey,
                message, new byte[0], signature); // 调用重载方法
    }

    // 扩展验证方法（支持SM2用户标识）
    public static boolean verify(ALGORITHM algorithm, MD digestMethod,
                                 String pubKey, byte[] message, byte[] uid, byte[] signature) {
        ASN1CommonResponse response;
        try {
            // Object.class is enough here because only the success flag is read.
            response = JNI.invoke(
                    CryptoRequest.requestVerify(algorithm.val, digestMethod.nid,
                            pubKey.getBytes(), message, uid, signature),
                    Object.class
            );
        } catch (Exception e) {
            return false;
        }
        // A rejected signature, a native error and an exception in the try block all give false.
        return response.isSuccess();
    }

    // SM2专用验证
    public static boolean sm2Verify(String key, byte[] message, byte[] signature, String userId) {
        ASN1CommonResponse response;
        try {
            // The default identifier follows the same rule as sm2Sign, so a signature made there
            // with a null userId verifies here with a null or empty userId.
            byte[] uniqueId = (userId != null && !userId.isEmpty()) ?
                    userId.getBytes() :
                    "1234567812345678".getBytes();

            // 去除PEM头尾及空白，得到Base64文本
            String cleanedKey = key.contains("-----BEGIN") ?
                    key.replaceAll("-----BEGIN[^-]+-----", "")
                            .replaceAll("-----END[^-]+-----", "")
                            .replaceAll("\\s", "") :
                    key;

            // A null key or invalid Base64 throws here and is reported as false.
            byte[] decodedKey = Base64.decode(cleanedKey, Base64.DEFAULT);

            response = JNI.invoke(
                    CryptoRequest.requestSM2Verify(decodedKey, message, signature, uniqueId),
                    Object.class
            );
        } catch (Exception e) {
            return false;
        }
        return response.isSuccess();
    }

    /**
     * SM2加密
     * @param key PEM或Base64编码的公钥
     * @param message 待加密数据
     * @return 加密结果
     */
    public static byte[] sm2Encrypt(String key, byte[] message) {
        ASN1CommonResponse response;
        try {
            // The public key may be PEM or bare Base64. Any decode failure makes the method return
            // null.
            byte[] derKey = extractDerFromKey(key);
            response = JNI.invoke(
                    CryptoRequest.requestSM2Encrypt(derKey, message),
                    byte[].class
            );
        } catch (Exception e) {
            return null;
        }
        return response.isSuccess() ? (byte[]) response.getContent() : null;
    }

    /**
     * SM2解密
     * @param key PEM或Base64编码的私钥
     * @param cipher 加密数据
     * @return 解密后数据
     */
    public static byte[] sm2Decrypt(String key, byte[] cipher) {
        ASN1CommonResponse response;
        try {
            // The private key is handled the same way as in sm2Encrypt. A wrong or undecodable key
            // gives null.
            byte[] derKey = extractDerFromKey(key);
            response = JNI.invoke(
                    CryptoRequest.requestSM2Decrypt(derKey,cipher),
                    byte[].class
            );
        } catch (Exception e) {
            return null;
        }
        return response.isSuccess() ? (byte[]) response.getContent() : null;
    }

    /**
     * 对称加密
     * @param ska 对称密钥算法
     * @param padding 填充
     * @param key key
     * @param iv iv
     * @param message message
     * @return 密文信息
     * */
    public static byte[] symmetricEncrypt(SKA ska,PADDING padding, byte[] key,byte[] iv,byte[] message){
        ASN1CommonResponse response;
        try{
            // Only the integer ska.nid and padding.val reach the request. For example, SM4_CBC
            // with PKCS7Padding sends 1134 and 1.
            response = JNI.invoke(CryptoRequest.requestSymmetricEncrypt(ska.nid,padding.val,key,iv,message),byte[].class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(byte[])response.getContent():null;
    }

    /**
     * 对称解密
     * @param ska 对称密钥算法
     * @param padding 填充
     * @param key key
     * @param iv iv
     * @param cipher 密文
     * @return 明文信息
     * */
    public static byte[] symmetricDecrypt(SKA ska,PADDING padding, byte[] key,byte[] iv,byte[] cipher){
        ASN1CommonResponse response;
        try{
            response = JNI.invoke(CryptoRequest.requestSymmetricDecrypt(ska.nid,padding.val,key,iv,cipher),byte[].class);
        }catch (Exception e){return null;}
        return response.isSuccess()?(byte[])response.getContent():null;
    }

    /**
     * 证书校验
     * @param cert 待校验证书
     * @param rootCert 根证书
     * @return 校验结果
     * */
    public static boolean verifyCert(String cert,String rootCert){
        ASN1CommonResponse response;
        try{
            // Both certificates are sent as their string bytes. A null argument throws inside the
            // try block and reads as false.
            response = JNI.invoke(CryptoRequest.requestVerifyCert(cert.getBytes(), rootCert.getBytes()), Object.class);
        }catch (Exception e){
            return false;
        }
        return response.isSuccess();
    }

    /**
     * 非对称密钥算法解密
     * @param algorithm 算法
     * @param key 私钥
     * @param cipher 需要解密的信息
     * @param padding 填充
     * @return 解密信息
     * */
    public static byte[] asymmetricDecrypt(ALGORITHM algorithm ,String key ,byte[] cipher,int padding){
        ASN1CommonResponse response;
        try{
            // padding is a raw int, so any PADDING.val or other value passes through unchecked.
            // The key is sent as string bytes.
            response = JNI.invoke(CryptoRequest.requestAsymmetricDecrypt(algorithm.val,key.getBytes(),cipher,padding), byte[].class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(byte[])response.getContent():null;
    }

    /**
     * 非对称密钥算法加密
     * @param algorithm 算法
     * @param key 公钥
     * @param message 需要加密的信息
     * @param padding 填充
     * @return 加密信息
     * */
    public static byte[] asymmetricEncrypt(ALGORITHM algorithm ,String key ,byte[] message,int padding){
        ASN1CommonResponse response;
        try{
            // Like decryption, this passes algorithm.val, the key's string bytes and the caller's
            // padding int.
            response = JNI.invoke(CryptoRequest.requestAsymmetricEncrypt(algorithm.val,key.getBytes(),message,padding), byte[].class);
        }catch (Exception e){
            return null;
        }
        return response.isSuccess()?(byte[])response.getContent():null;
    }
}
