/*
 * Builds byte requests for a cryptographic service in two layers. Each static request method puts
 * its arguments into a CryptoParameter subclass, whose cmd() gives the inner operation code. The
 * CryptoRequest constructor encodes that parameter as the payload and adds version 0x01 and the
 * code. The encoded CryptoRequest is then wrapped in an ASN1CommonRequest under the outer command
 * 0x05, and that is what callers get back. An IllegalAccessException from any getEncoded call
 * passes straight up to the caller.
 */
package com.ant.dt.security.crypto;

import com.ant.dt.security.ASN1CommonRequest;
import com.ant.dt.security.asn1.ASN1Object;
import com.ant.dt.security.asn1.Encodable;
import com.ant.dt.security.asn1.reflect.ASN1Field;

import java.util.List;

/**
 * Inner envelope holding version, operation code and the already encoded parameter bytes, numbered
 * 1 to 3.
 */
public class CryptoRequest extends ASN1Object {

    /**
     * Version written on every request built from a CryptoParameter; only the three-argument
     * constructor can set another value.
     */
    private static final int VERSION_CRYPTO = 0x01;
    /**
     * Outer command shared by every factory method; operations differ only in the parameter's
     * cmd(). CRYPTO_CMD_VERIFY is also 0x05, but it belongs to the inner layer.
     */
    private static final int CMD_CRYPTO = 0x05;

    @ASN1Field(order = 1)
    private final int version;

    @ASN1Field(order = 2)
    private final int cmd;

    /**
     * Holds nested encoded bytes rather than a structure, stored as passed with no copy made here.
     */
    @ASN1Field(order = 3)
    private final byte[] payload;

    public CryptoRequest(int version, int cmd, byte[] payload) {
        this.version = version;
        this.cmd = cmd;
        this.payload = payload;
    }

    /**
     * Takes the code from cmd() and encodes the parameter right here, so the payload is fixed at
     * construction and version is always VERSION_CRYPTO on this path.
     */
    public CryptoRequest(CryptoParameter parameter) throws IllegalAccessException {
        this(VERSION_CRYPTO, parameter.cmd(), parameter.getEncoded());
    }

    /**
     * Base for every operation payload: a subclass supplies its inner code through cmd() and its
     * encoded fields through ASN1Field annotations. The codes in use run from 0x01 to 0x11, one
     * per subclass, with no repeats.
     */
    public static abstract class CryptoParameter extends ASN1Object {

        public abstract int cmd();
    }

    /**
     * Every factory follows the same three steps: build the parameter, wrap and encode it as a
     * CryptoRequest, then wrap those bytes in ASN1CommonRequest with CMD_CRYPTO. A new operation
     * needs a CryptoParameter subclass with an unused code plus a matching factory.
     */
    public static Encodable requestGenerateKey(int algorithm, int parameter) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.GenerateKeyParam(algorithm, parameter)).getEncoded());
    }

    /**
     * nameEntries is stored as given, so a null list stays null.
     */
    public static Encodable requestGenerateCSR(byte[] priKey, int md, List<NameEntryParam> nameEntries) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.GenerateCSRParam(priKey, md, nameEntries)).getEncoded());
    }

    public static Encodable requestGenerateCert(byte[] key, byte[] issuerKey, byte[] issuerCert) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.GenerateCertParam(key, issuerKey, issuerCert)).getEncoded());
    }

    /**
     * Both certificates go in as already encoded bytes, with the issuer second.
     */
    public static Encodable requestVerifyCert(byte[] asn1cert, byte[] asn1issuer) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.VerifyCertParam(asn1cert, asn1issuer)).getEncoded());
    }

    /**
     * A null iv is replaced with an empty array inside SymmetricEncryptParam; key and data get no
     * default.
     */
    public static Encodable requestSymmetricEncrypt(int algorithm, int padding, byte[] key, byte[] iv, byte[] data) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SymmetricEncryptParam(algorithm, padding, key, iv, data)).getEncoded());
    }

    public static Encodable requestSymmetricDecrypt(int algorithm, int padding, byte[] key, byte[] iv, byte[] cipher) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SymmetricDecryptParam(algorithm, padding, key, iv, cipher)).getEncoded());
    }

    /**
     * ALGORITHM.asymmetricEncryptionDefaultParam() offers a value for param, such as the RSA PKCS1
     * padding code for RSA and 0 otherwise.
     */
    public static Encodable requestAsymmetricEncrypt(int algorithm, byte[] asn1key, byte[] data, int param) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.AsymmetricEncryptParam(algorithm, asn1key, data, param)).getEncoded());
    }

    public static Encodable requestAsymmetricDecrypt(int algorithm, byte[] asn1key, byte[] cipher, int param) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.AsymmetricDecryptParam(algorithm, asn1key, cipher, param)).getEncoded());
    }

    /**
     * A null userId is replaced with an empty array; it is the fifth field, after data.
     */
    public static Encodable requestSign(int signAlgorithm, int md, byte[] asn1key, byte[] data, byte[] userId) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SignParam(signAlgorithm, md, asn1key, data, userId)).getEncoded());
    }

    /**
     * userId comes before signature here, as in VerifyParam's field order.
     */
    public static Encodable requestVerify(int signAlgorithm, int md, byte[] asn1pubkey, byte[] data, byte[] userId, byte[] signature) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.VerifyParam(signAlgorithm, md, asn1pubkey, data, userId, signature)).getEncoded());
    }

    /**
     * The public key is placed first and the private key second; neither gets a default.
     */
    public static Encodable requestECHD(byte[] pubKey, byte[] priKey) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.ECDHParams(pubKey, priKey)).getEncoded());
    }

    /**
     * keyingMaterialLen is an int placed ahead of the three byte fields; null key, factor or salt
     * are stored as null.
     */
    public static Encodable requestKDFCmac(int keyingMaterialLen, byte[] key, byte[] factor, byte[] salt) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.KDFCmacParams(keyingMaterialLen, key, factor, salt)).getEncoded());
    }

    public static Encodable requestSM3Digest(byte[] data) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SM3DigestParams(data)).getEncoded());
    }

    public static Encodable requestSM2Sign(byte[] asn1key, byte[] data, byte[] userId) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SM2SignParams(asn1key, data, userId)).getEncoded());
    }

    /**
     * Unlike requestVerify, signature comes before userId here, and SM2VerifyParams stores them in
     * that order, so swapped arguments would land in the wrong fields.
     */
    public static Encodable requestSM2Verify(byte[] asn1pubkey, byte[] data, byte[] signature, byte[] userId) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SM2VerifyParams(asn1pubkey, data, signature, userId)).getEncoded());
    }

    public static Encodable requestSM2Encrypt(byte[] asn1pubkey, byte[] data) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SM2EncryptParams(asn1pubkey, data)).getEncoded());
    }

    /**
     * priKey and cipher are stored as given, with no default for null.
     */
    public static Encodable requestSM2Decrypt(byte[] asn1key, byte[] cipher) throws IllegalAccessException {
        return new ASN1CommonRequest(CryptoRequest.CMD_CRYPTO, new CryptoRequest(new CryptoRequest.SM2DecryptParams(asn1key, cipher)).getEncoded());
    }


    /**
     * Key generation, inner code 0x03; both fields are plain int codes chosen by the caller.
     */
    public static class GenerateKeyParam extends CryptoParameter {
        private final static int CRYPTO_CMD_GENERATE_KEY = 0x03;

        @ASN1Field(order = 0x01)
        final int algorithm;

        @ASN1Field(order = 0x02)
        final int parameter;

        /**
         * Private here and in most parameter classes, so outside code reaches them only through
         * the factory methods; ECDHParams and KDFCmacParams have public constructors instead.
         */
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
     * CSR generation, code 0x02: private key bytes, digest code and the subject name entries.
     */
    public static class GenerateCSRParam extends CryptoParameter {
        private final static int CRYPTO_CMD_GENERATE_CSR = 0x02;

        @ASN1Field(order = 0x01)
        final byte[] priKey;

        @ASN1Field(order = 0x02)
        final int md;

        @ASN1Field(order = 0x03)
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
     * Certificate generation, code 0x01: subject key, then issuer key and issuer certificate, all
     * as raw bytes.
     */
    public static class GenerateCertParam extends CryptoParameter {
        static private final int CRYPTO_CMD_GENERATE_CERT = 0x01;

        @ASN1Field(order = 0x01)
        final byte[] key;

        @ASN1Field(order = 0x02)
        final byte[] issuerKey;

        @ASN1Field(order = 0x03)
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
     * Signing, code 0x04, with five fields in argument order.
     */
    public static class SignParam extends CryptoParameter {
        private final static int CRYPTO_CMD_SIGN = 0x04;

        @ASN1Field(order = 0x01)
        final int algorithm;

        @ASN1Field(order = 0x02)
        final int md;

        @ASN1Field(order = 0x03)
        final byte[] priKey;

        @ASN1Field(order = 0x04)
        final byte[] data;

        @ASN1Field(order = 0x05)
        final byte[] id;

        private SignParam(int algorithm, int md, byte[] priKey, byte[] data, byte[] id) {
            this.algorithm = algorithm;
            this.md = md;
            this.priKey = priKey;
            this.data = data;
            // A null id becomes an empty array, so this field is never null when encoded.
            this.id = id == null ? new byte[0] : id;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SIGN;
        }
    }

    /**
     * Verification, code 0x05; this matches CMD_CRYPTO in value only, since they belong to
     * different layers.
     */
    public static class VerifyParam extends CryptoParameter {
        private final static int CRYPTO_CMD_VERIFY = 0x05;

        @ASN1Field(order = 0x01)
        final int algorithm;

        @ASN1Field(order = 0x02)
        final int md;

        @ASN1Field(order = 0x03)
        final byte[] key;

        @ASN1Field(order = 0x04)
        final byte[] data;

        @ASN1Field(order = 0x05)
        final byte[] id;

        @ASN1Field(order = 0x06)
        final byte[] signature;

        private VerifyParam(int algorithm, int md, byte[] key, byte[] data, byte[] id, byte[] signature) {
            this.algorithm = algorithm;
            this.md = md;
            this.key = key;
            this.data = data;
            // A null id becomes empty, the same as in SignParam.
            this.id = id == null ? new byte[0] : id;
            this.signature = signature;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_VERIFY;
        }
    }


    /**
     * Asymmetric encryption, code 0x06, with param in fourth place after the data.
     */
    public static class AsymmetricEncryptParam extends CryptoParameter {
        private final static int CRYPTO_CMD_ASYMMETRIC_ENCRYPT = 0x06;

        @ASN1Field(order = 0x01)
        final int algorithm;

        @ASN1Field(order = 0x02)
        final byte[] key;

        @ASN1Field(order = 0x03)
        final byte[] data;

        @ASN1Field(order = 0x04)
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
     * Asymmetric decryption, code 0x07, with the same four-field layout but a private key and
     * ciphertext.
     */
    public static class AsymmetricDecryptParam extends CryptoParameter {
        private final static int CRYPTO_CMD_ASYMMETRIC_DECRYPT = 0x07;

        @ASN1Field(order = 0x01)
        final int algorithm;

        @ASN1Field(order = 0x02)
        final byte[] priKey;

        @ASN1Field(order = 0x03)
        final byte[] cipher;

        @ASN1Field(order = 0x04)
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
     * Symmetric encryption, code 0x08; it uses the same five-field layout as
     * SymmetricDecryptParam, with data in place of cipher.
     */
    public static class SymmetricEncryptParam extends CryptoParameter {
        private final static int CRYPTO_CMD_SYMMETRIC_ENCRYPT = 0x08;

        @ASN1Field(order = 0x01)
        final int algorithm;

        @ASN1Field(order = 0x02)
        final int padding;

        @ASN1Field(order = 0x03)
        final byte[] key;

        @ASN1Field(order = 0x04)
        final byte[] iv;

        @ASN1Field(order = 0x05)
        final byte[] data;

        private SymmetricEncryptParam(int algorithm, int padding, byte[] key, byte[] iv, byte[] data) {
            this.algorithm = algorithm;
            this.padding = padding;
            this.key = key;
            // Replaces a null iv with an empty array, so the iv field is never null.
            this.iv = iv == null ? new byte[0] : iv;
            this.data = data;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SYMMETRIC_ENCRYPT;
        }
    }


    /**
     * Symmetric decryption, code 0x09.
     */
    public static class SymmetricDecryptParam extends CryptoParameter {
        private final static int CRYPTO_CMD_SYMMETRIC_DECRYPT = 0x09;

        @ASN1Field(order = 0x01)
        final int algorithm;

        @ASN1Field(order = 0x02)
        final int padding;

        @ASN1Field(order = 0x03)
        final byte[] key;

        @ASN1Field(order = 0x04)
        final byte[] iv;

        @ASN1Field(order = 0x05)
        final byte[] cipher;

        private SymmetricDecryptParam(int algorithm, int padding, byte[] key, byte[] iv, byte[] cipher) {
            this.algorithm = algorithm;
            this.padding = padding;
            this.key = key;
            // A null iv becomes empty here as well, matching the encrypt side.
            this.iv = iv == null ? new byte[0] : iv;
            this.cipher = cipher;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SYMMETRIC_DECRYPT;
        }
    }

    /**
     * Certificate verification, code 0x0a: certificate first, issuer second.
     */
    public static class VerifyCertParam extends CryptoParameter {
        private final static int CRYPTO_CMD_VERIFY_CERT = 0x0a;

        @ASN1Field(order = 0x01)
        final byte[] cert;

        @ASN1Field(order = 0x02)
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
     * ECDH, code 0x0b.
     */
    public static class ECDHParams extends CryptoParameter {
        private final static int CRYPTO_CMD_ECDH = 0x0b;

        @ASN1Field(order = 0x01)
        final byte[] pubKey;

        @ASN1Field(order = 0x02)
        final byte[] priKey;

        /**
         * Public, unlike most parameter constructors, so callers can build it directly; a null key
         * is not defaulted.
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
     * Code 0x0c, with an int length followed by three byte fields.
     */
    public static class KDFCmacParams extends CryptoParameter {
        private final static int CRYPTO_CMD_KDFCmac = 0x0c;

        @ASN1Field(order = 0x01)
        final int keyingMaterialLen;

        @ASN1Field(order = 0x02)
        final byte[] key;

        @ASN1Field(order = 0x03)
        final byte[] factor;

        @ASN1Field(order = 0x04)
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
     * SM3 digest, code 0x0d, with a single data field.
     */
    public static class SM3DigestParams extends CryptoParameter {
        private final static int CRYPTO_CMD_SM3_DIGEST = 0x0d;

        @ASN1Field(order = 0x01)
        final byte[] data;

        private SM3DigestParams(byte[] data) {
            this.data = data;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SM3_DIGEST;
        }
    }

    /**
     * SM2 signing, code 0x0e.
     */
    public static class SM2SignParams extends CryptoParameter {
        private final static int CRYPTO_CMD_SM2_SIGN = 0x0e;

        @ASN1Field(order = 0x01)
        final byte[] priKey;

        @ASN1Field(order = 0x02)
        final byte[] data;

        @ASN1Field(order = 0x03)
        final byte[] userId;

        private SM2SignParams(byte[] priKey, byte[] data, byte[] userId) {
            this.priKey = priKey;
            this.data = data;
            // A null userId becomes an empty array.
            this.userId = userId == null ? new byte[0] : userId;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SM2_SIGN;
        }
    }

    /**
     * SM2 verification, code 0x0f; signature is field 3 and userId is field 4.
     */
    public static class SM2VerifyParams extends CryptoParameter {
        private final static int CRYPTO_CMD_SM2_VERIFY = 0x0f;

        @ASN1Field(order = 0x01)
        final byte[] pubKey;

        @ASN1Field(order = 0x02)
        final byte[] data;

        @ASN1Field(order = 0x03)
        final byte[] signature;

        @ASN1Field(order = 0x04)
        final byte[] userId;

        private SM2VerifyParams(byte[] pubKey, byte[] data, byte[] signature, byte[] userId) {
            this.pubKey = pubKey;
            this.data = data;
            this.signature = signature;
            // A null userId becomes an empty array here too.
            this.userId = userId == null ? new byte[0] : userId;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SM2_VERIFY;
        }
    }
    /**
     * SM2 encryption, code 0x10.
     */
    public static class SM2EncryptParams extends CryptoParameter {
        private final static int CRYPTO_CMD_SM2_ENCRYPT = 0x10;

        @ASN1Field(order = 0x01)
        final byte[] pubKey;

        @ASN1Field(order = 0x02)
        final byte[] data;

        private SM2EncryptParams(byte[] pubKey, byte[] data) {
            this.pubKey = pubKey;
            this.data = data;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SM2_ENCRYPT;
        }
    }

    /**
     * SM2 decryption, code 0x11.
     */
    public static class SM2DecryptParams extends CryptoParameter {
        private final static int CRYPTO_CMD_SM2_DECRYPT = 0x11;

        @ASN1Field(order = 0x01)
        final byte[] priKey;

        @ASN1Field(order = 0x02)
        final byte[] cipher;

        private SM2DecryptParams(byte[] priKey, byte[] cipher) {
            this.priKey = priKey;
            this.cipher = cipher;
        }

        @Override
        public int cmd() {
            return CRYPTO_CMD_SM2_DECRYPT;
        }
    }
}
