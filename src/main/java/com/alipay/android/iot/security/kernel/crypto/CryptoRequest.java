/*
 * Builds the byte payloads for crypto operations such as key generation, signing, verification,
 * encryption, certificate and CSR generation, key agreement, key derivation and SM2 public key
 * conversion. Each static request method creates one CryptoParameter subclass. The
 * CryptoRequest(CryptoParameter) constructor encodes that subclass and stores it with version 1
 * and the subclass's own command code. The encoded CryptoRequest is then wrapped in an
 * ASN1CommonRequest under outer command 5, so every request carries two command numbers: the outer
 * one is always 5 and the inner one picks the operation. Nothing is kept between calls; each call
 * builds fresh objects.
 */
package com.alipay.android.iot.security.kernel.crypto;

import com.alipay.android.iot.security.kernel.ASN1CommonRequest;
import com.ant.dt.security.asn1.ASN1Object;
import com.ant.dt.security.asn1.Encodable;
import com.ant.dt.security.asn1.reflect.ASN1Field;

import java.util.List;

/**
 * ASN.1 envelope of a version, an inner operation code and the parameter's already-encoded bytes;
 * the payload is held as an opaque byte array, not as a nested object.
 */
public class CryptoRequest extends ASN1Object {

    /**
     * Written into the version field by the CryptoRequest(CryptoParameter) constructor; the
     * three-argument constructor lets a caller set any value instead.
     */
    private final static int VERSION_CRYPTO = 1;
    /**
     * Outer command that every request method passes to ASN1CommonRequest; it lives at a different
     * level from the inner codes, so VerifyParam's inner code also being 5 does not clash with it.
     */
    private final static int CMD_CRYPTO = 5;
    /**
     * Sixteen-byte SM2 signer ID offered to callers; requestSign and requestVerify do not fall
     * back to it, because a null id is turned into an empty array, so it has to be passed
     * explicitly to be used.
     */
    public static final byte[] SM2_DEFAULT_ID = new byte[]{49, 50, 51, 52, 53, 54, 55, 56, 49, 50, 51, 52, 53, 54, 55, 56};

    /**
     * The order values fix where each field sits in the encoded sequence; renumbering them changes
     * the bytes the receiver has to parse.
     */
    @ASN1Field(order = 1)
    private final int version;
    @ASN1Field(order = 2)
    private final int cmd;
    /**
     * Holds the parameter's getEncoded output, so the parameter is serialized before this object
     * and appears inside it only as bytes.
     */
    @ASN1Field(order = 3)
    private final byte[] payload;

    /**
     * Stores the arguments as given, with no checks; the request methods reach it only through the
     * CryptoRequest(CryptoParameter) constructor.
     */
    public CryptoRequest(int version, int cmd, byte[] payload) {

        this.version = version;
        this.cmd = cmd;
        this.payload = payload;
    }

    /**
     * Base of every operation parameter: a subclass supplies its ASN1Field-annotated fields for
     * encoding and its inner command code through cmd().
     */
    public static abstract class CryptoParameter extends ASN1Object {

        /**
         * Private, so only classes nested inside CryptoRequest can extend it.
         */
        private CryptoParameter() {
        }

        /**
         * Inner operation code; the subclasses use codes 1 to 13, each code only once, so a new
         * subclass needs an unused code.
         */
        public abstract int cmd();
    }

    /**
     * 生成公私密钥对
     */
    public static Encodable requestGenerateKey(int algorithm, int parameter)
            throws IllegalAccessException {


        // Example: requestGenerateKey(a, p) encodes GenerateKeyParam(a, p), wraps those bytes as
        // CryptoRequest(1, 3, bytes), encodes that and hands it to ASN1CommonRequest with command
        // 5.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new GenerateKeyParam(algorithm, parameter)).getEncoded());
    }

    /**
     * 签名接口
     *
     * @param id (sm2 签名 ID)
     */
    public static Encodable requestSign(int algorithm, int md, byte[] priKey, byte[] data, byte[] id)
            throws IllegalAccessException {

        // priKey and data are passed through unchecked; id is the only argument with null
        // handling, and that is done in SignParam.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new SignParam(algorithm, md, priKey, data, id)).getEncoded());
    }

    /**
     * 验签接口
     */
    public static Encodable requestVerify(int algorithm, int md, byte[] key, byte[] data, byte[] id,
                                          byte[] signature)
            throws IllegalAccessException {


        // Handles id the same way as requestSign; the signature is placed last, at order 6.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new VerifyParam(algorithm, md, key, data, id, signature)).getEncoded());
    }

    /**
     * 非对称加密接口
     */
    public static Encodable requestAsymmetricEncrypt(int algorithm, byte[] key, byte[] data, int padding)
            throws IllegalAccessException {

        // The padding argument is stored in AsymmetricEncryptParam's field named param and is
        // encoded after key and data.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new AsymmetricEncryptParam(algorithm, key, data, padding)).getEncoded());
    }

    /**
     * 解密接口
     */
    public static Encodable requestAsymmetricDecrypt(int algorithm, byte[] priKey, byte[] cipher, int padding)
            throws IllegalAccessException {


        // Mirrors the encrypt request under inner code 7, with the private key and ciphertext in
        // the key and data positions.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new AsymmetricDecryptParam(algorithm, priKey, cipher, padding)).getEncoded());
    }

    /**
     * 对称加密接口
     */
    public static Encodable requestSymmetricEncrypt(int algorithm, int padding, byte[] key, byte[] iv, byte[] data)
            throws IllegalAccessException {


        // Fields are encoded in the same order as the arguments, and a null iv is sent as an empty
        // array.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new SymmetricEncryptParam(algorithm, padding, key, iv, data)).getEncoded());
    }

    /**
     * 对称解密接口
     */
    public static Encodable requestSymmetricDecrypt(int algorithm, int padding, byte[] key, byte[] iv, byte[] cipher)
            throws IllegalAccessException {


        // Same layout as the symmetric encrypt request, with inner code 9 and the ciphertext in
        // last place.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new SymmetricDecryptParam(algorithm, padding, key, iv, cipher)).getEncoded());
    }

    /**
     * 验证证书接口
     */
    public static Encodable requestVerifyCert(byte[] cert, byte[] issuer)
            throws IllegalAccessException {

        // Encodes the certificate and issuer bytes as given, under inner code 10.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new VerifyCertParam(cert, issuer)).getEncoded());
    }

    /**
     * 生成自签证书接口
     */
    public static Encodable requestGenerateCert(byte[] key, byte[] issuerKey, byte[] issuerCert)
            throws IllegalAccessException {


        // Inner code 1; the three byte arrays are encoded in argument order.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new GenerateCertParam(key, issuerKey, issuerCert)).getEncoded());
    }

    /**
     * 生成CSR接口
     */
    public static Encodable requestGenerateCSR(byte[] priKey, int md, List<NameEntryParam> nameEntries)
            throws IllegalAccessException {


        // Inner code 2; nameEntries is a list of NameEntryParam, each carrying a name NID and its
        // value bytes.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new GenerateCSRParam(priKey, md, nameEntries)).getEncoded());
    }

    /**
     * 密钥协商接口
     */
    public static Encodable requestECHD(byte[] pubKey, byte[] priKey)
            throws IllegalAccessException {


        // Inner code 11; ECDHParams encodes the public key before the private key.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new ECDHParams(pubKey, priKey)).getEncoded());
    }

    /**
     * KDF接口
     */
    public static Encodable requestKDFCmac(int keyingMaterialLen, byte[] key, byte[] factor, byte[] salt)
            throws IllegalAccessException {


        // Inner code 12; keyingMaterialLen is encoded first as an integer, ahead of the key,
        // factor and salt.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new KDFCmacParams(keyingMaterialLen, key, factor, salt)).getEncoded());
    }

    /**
     * pubkey点格式转化接口
     */
    public static Encodable requestSm2PubkeyTransfer(int opType, byte[] originKey) throws IllegalAccessException {

        // Inner code 13; opType and the key bytes are encoded as given.
        return new ASN1CommonRequest(CMD_CRYPTO, new CryptoRequest(new Sm2PubkeyTransferParams(opType, originKey)).getEncoded());
    }

    /**
     * Encodes the parameter and takes its cmd(), so the inner code always matches the parameter
     * type while the version is fixed to 1.
     */
    public CryptoRequest(CryptoParameter parameter) throws IllegalAccessException {
        this(VERSION_CRYPTO, parameter.cmd(), parameter.getEncoded());
    }

    /**
     * 密钥生成
     */
    public static class GenerateKeyParam extends CryptoParameter {

        private final static int CRYPTO_CMD_GENERATE_KEY = 3;

        @ASN1Field(order = 1)
        final int algorithm;
        @ASN1Field(order = 2)
        final int parameter;

        private GenerateKeyParam(int algorithm, int parameter) {

            this.algorithm = algorithm;
            this.parameter = parameter;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_GENERATE_KEY;
        }

    }

    /**
     * 签名接口
     */
    public static class SignParam extends CryptoParameter {

        private final static int CRYPTO_CMD_SIGN = 4;

        @ASN1Field(order = 1)
        final int algorithm;
        @ASN1Field(order = 2)
        final int md;
        @ASN1Field(order = 3)
        final byte[] priKey;
        @ASN1Field(order = 4)
        final byte[] data;
        @ASN1Field(order = 5)
        final byte[] id;

        /**
         * @param id (sm2 签名 ID)
         */
        private SignParam(int algorithm, int md, byte[] priKey, byte[] data, byte[] id) {

            this.algorithm = algorithm;
            this.md = md;
            this.priKey = priKey;
            this.data = data;
            // A null id becomes an empty array, so the encoder is never given a null id.
            this.id = id == null ? new byte[0] : id;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SIGN;
        }
    }

    /**
     * 验签接口
     */
    public static class VerifyParam extends CryptoParameter {

        private final static int CRYPTO_CMD_VERIFY = 5;

        @ASN1Field(order = 1)
        final int algorithm;
        @ASN1Field(order = 2)
        final int md;
        @ASN1Field(order = 3)
        final byte[] key;
        @ASN1Field(order = 4)
        final byte[] data;
        @ASN1Field(order = 5)
        final byte[] id;
        @ASN1Field(order = 6)
        final byte[] signature;

        private VerifyParam(int algorithm, int md, byte[] key, byte[] data, byte[] id, byte[] signature) {

            this.algorithm = algorithm;
            this.md = md;
            this.key = key;
            this.data = data;
            // Applies the same null-to-empty rule for id as SignParam.
            this.id = id == null ? new byte[0] : id;
            this.signature = signature;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_VERIFY;
        }
    }

    /**
     * 非对称加密接口
     */
    public static class AsymmetricEncryptParam extends CryptoParameter {

        private final static int CRYPTO_CMD_ASYMMETRIC_ENCRYPT = 6;

        @ASN1Field(order = 1)
        final int algorithm;
        @ASN1Field(order = 2)
        final byte[] key;
        @ASN1Field(order = 3)
        final byte[] data;
        /**
         * Receives the padding argument of requestAsymmetricEncrypt.
         */
        @ASN1Field(order = 4)
        final int param;

        private AsymmetricEncryptParam(int algorithm, byte[] key, byte[] data, int param) {

            this.algorithm = algorithm;
            this.key = key;
            this.data = data;
            this.param = param;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_ASYMMETRIC_ENCRYPT;
        }
    }

    /**
     * 非对称解密接口
     */
    public static class AsymmetricDecryptParam extends CryptoParameter {

        private final static int CRYPTO_CMD_ASYMMETRIC_DECRYPT = 7;

        @ASN1Field(order = 1)
        final int algorithm;
        @ASN1Field(order = 2)
        final byte[] priKey;
        @ASN1Field(order = 3)
        final byte[] cipher;
        /**
         * Receives the padding argument of requestAsymmetricDecrypt.
         */
        @ASN1Field(order = 4)
        final int param;

        private AsymmetricDecryptParam(int algorithm, byte[] priKey, byte[] cipher, int param) {

            this.algorithm = algorithm;
            this.priKey = priKey;
            this.cipher = cipher;
            this.param = param;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_ASYMMETRIC_DECRYPT;
        }

    }

    /**
     * 对称加密接口
     */
    public static class SymmetricEncryptParam extends CryptoParameter {

        private final static int CRYPTO_CMD_SYMMETRIC_ENCRYPT = 8;

        @ASN1Field(order = 1)
        final int algorithm;
        @ASN1Field(order = 2)
        final int padding;
        @ASN1Field(order = 3)
        final byte[] key;
        @ASN1Field(order = 4)
        final byte[] iv;
        @ASN1Field(order = 5)
        final byte[] data;

        private SymmetricEncryptParam(int algorithm, int padding, byte[] key, byte[] iv, byte[] data) {

            this.algorithm = algorithm;
            this.padding = padding;
            this.key = key;
            // A null iv is replaced by an empty array; key and data are stored unchecked.
            this.iv = iv == null ? new byte[0] : iv;
            this.data = data;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SYMMETRIC_ENCRYPT;
        }
    }

    /**
     * 对称解密接口
     */
    public static class SymmetricDecryptParam extends CryptoParameter {

        private final static int CRYPTO_CMD_SYMMETRIC_DECRYPT = 9;

        @ASN1Field(order = 1)
        final int algorithm;
        @ASN1Field(order = 2)
        final int padding;
        @ASN1Field(order = 3)
        final byte[] key;
        @ASN1Field(order = 4)
        final byte[] iv;
        @ASN1Field(order = 5)
        final byte[] cipher;

        private SymmetricDecryptParam(int algorithm, int padding, byte[] key, byte[] iv, byte[] cipher) {

            this.algorithm = algorithm;
            this.padding = padding;
            this.key = key;
            // Applies the same null-iv rule as SymmetricEncryptParam.
            this.iv = iv == null ? new byte[0] : iv;
            this.cipher = cipher;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SYMMETRIC_DECRYPT;
        }

    }

    /**
     * 验证证书接口
     */
    public static class VerifyCertParam extends CryptoParameter {

        private final static int CRYPTO_CMD_VERIFY_CERT = 10;

        @ASN1Field(order = 1)
        final byte[] cert;
        @ASN1Field(order = 2)
        final byte[] issuer;

        private VerifyCertParam(byte[] cert, byte[] issuer) {

            this.cert = cert;
            this.issuer = issuer;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_VERIFY_CERT;
        }
    }

    /**
     * 密钥协商接口
     */
    public static class ECDHParams extends CryptoParameter {

        private final static int CRYPTO_CMD_ECDH = 11;

        @ASN1Field(order = 1)
        final byte[] pubKey;
        @ASN1Field(order = 2)
        final byte[] priKey;

        /**
         * Public, as are the KDFCmacParams and Sm2PubkeyTransferParams constructors, so these
         * three can also be built outside the request methods, unlike the parameters with private
         * constructors.
         */
        public ECDHParams(byte[] pubKey, byte[] priKey) {

            this.pubKey = pubKey;
            this.priKey = priKey;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_ECDH;
        }
    }

    /**
     * KDF接口
     */
    public static class KDFCmacParams extends CryptoParameter {

        private final static int CRYPTO_CMD_KDFCmac = 12;

        @ASN1Field(order = 1)
        final int keyingMaterialLen;
        @ASN1Field(order = 2)
        final byte[] key;
        @ASN1Field(order = 3)
        final byte[] factor;
        @ASN1Field(order = 4)
        final byte[] salt;


        public KDFCmacParams(int keyingMaterialLen, byte[] key, byte[] factor, byte[] salt) {

            this.keyingMaterialLen = keyingMaterialLen;
            this.key = key;
            this.factor = factor;
            this.salt = salt;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_KDFCmac;
        }
    }

    /**
     * 生成CSR接口
     */
    public static class GenerateCSRParam extends CryptoParameter {

        private final static int CRYPTO_CMD_GENERATE_CSR = 2;

        @ASN1Field(order = 1)
        final byte[] priKey;
        @ASN1Field(order = 2)
        final int md;
        @ASN1Field(order = 3)
        final List<NameEntryParam> nameEntries;

        private GenerateCSRParam(byte[] priKey, int md, List<NameEntryParam> nameEntries) {

            this.priKey = priKey;
            this.md = md;
            this.nameEntries = nameEntries;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_GENERATE_CSR;
        }

    }

    /**
     * 生成自签证书接口
     */
    public static class GenerateCertParam extends CryptoParameter {

        private final static int CRYPTO_CMD_GENERATE_CERT = 1;

        @ASN1Field(order = 1)
        final byte[] key;
        @ASN1Field(order = 2)
        final byte[] issuerKey;
        @ASN1Field(order = 3)
        final byte[] issuerCert;

        private GenerateCertParam(byte[] key, byte[] issuerKey, byte[] issuerCert) {

            this.key = key;
            this.issuerKey = issuerKey;
            this.issuerCert = issuerCert;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_GENERATE_CERT;
        }
    }

    /**
     * pubkey点格式转化接口
     */
    public static class Sm2PubkeyTransferParams extends CryptoParameter {

        private final static int CRYPTO_CMD_Sm2PubkeyTransfer = 13;

        @ASN1Field(order = 1)
        final int opType;//操作类型
        @ASN1Field(order = 2)
        final byte[] originKey;

        public Sm2PubkeyTransferParams(int opType, byte[] originKey) {
            this.opType = opType;
            this.originKey = originKey;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_Sm2PubkeyTransfer;
        }
    }
}
