package com.ant.dt.digitalkey.core;

import com.alibaba.fastjson.JSONObject;
import com.ant.dt.base.utils.Base64Utils;
import com.ant.dt.base.utils.ByteUtils;
import com.ant.dt.digitalkey.bean.JniResponse;
import com.ant.dt.evreza.did.SecurityGuardHelper;
import com.ant.dt.logger.Logger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The digital key's alias key store: AES and SM4 session keys and EC private keys, each kept under
 * (owner, alias), and the operations done with them. A key is a JSON record saved through
 * SecurityGuardHelper (so encrypted at rest and kept across restarts). Every call answers a
 * JniResponse, code 0 with the output or 1 with the reason; ciphertexts, signatures and public keys
 * are Base64 (NO_WRAP), decryption gives UTF-8 text.
 *
 * Formats a peer (car, server) has to share:
 * - AES/SM4: key and IV are the UTF-8 bytes of the given text (AES 16/24/32 bytes, SM4 16, IV 16),
 *   CBC mode with PKCS#5/7 padding.
 * - EC keys: ECDSA and ECIES on P-256 (JDK), SM2 on sm2p256v1 (Bouncy Castle). One stored private
 *   scalar serves either curve. Key text may be PEM, hex or Base64: a private key as the 32-byte
 *   scalar or PKCS#8, a public key as the point (04|X|Y, X|Y or compressed) or X.509.
 * - eccSign: SHA256withECDSA; sm2Sign: SM3withSM2 with user id DkConstants.SM2_DEFAULT_USER_ID;
 *   both DER encoded.
 * - ECIES: ephemeral P-256 key; SHA-512 of the ECDH secret gives the AES-256 key (first half) and
 *   the HMAC-SHA256 key (second half); output is ephemeral point (65) | IV (16) | AES-CBC
 *   ciphertext | HMAC over IV and ciphertext (32).
 * - SM2 encryption: C1|C3|C2 (GM/T 0003-2012).
 */
public class SecurityCmdEntry {
    private static final String TAG = "SecurityCmdEntry";

    private static final String ALG_AES = "AES";
    private static final String ALG_SM4 = "SM4";
    private static final String ALG_EC = "EC";

    private static final String FIELD_ALG = "alg";
    private static final String FIELD_KEY = "key";
    private static final String FIELD_IV = "iv";
    private static final String FIELD_PUB = "pub";

    private static final int POINT_LENGTH = 65;
    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;

    private static final Provider BC = new BouncyCastleProvider();
    private static final X9ECParameters P256_CURVE = SECNamedCurves.getByName("secp256r1");
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE);
    private static final SecureRandom RANDOM = new SecureRandom();

    public static JniResponse isKeyContains(String owner, String alias) {
        return load(owner, alias, null) != null ? ok("") : fail("no key " + alias);
    }

    public static JniResponse removeKey(String owner, String alias) {
        if (load(owner, alias, null) == null) {
            return fail("no key " + alias);
        }
        SecurityGuardHelper.clearString(storeKey(owner, alias));
        return ok("");
    }

    public static JniResponse aesSaveKey(String owner, String alias, String key, String iv) {
        return saveSymmetric(ALG_AES, owner, alias, key, iv);
    }

    public static JniResponse sm4SaveKey(String owner, String alias, String key, String iv) {
        return saveSymmetric(ALG_SM4, owner, alias, key, iv);
    }

    public static JniResponse eccSaveKey(String owner, String alias, String priKey) {
        try {
            return save(owner, alias, ecRecord(parsePrivate(priKey), null));
        } catch (Exception e) {
            return fail("eccSaveKey " + alias, e);
        }
    }

    /**
     * Makes a new P-256 key pair under alias and answers its public key (Base64 X.509).
     */
    public static JniResponse eccGenerateKey(String owner, String alias) {
        try {
            KeyPair keyPair = newP256KeyPair();
            String pub = Base64Utils.encodeToString(keyPair.getPublic().getEncoded());
            JniResponse saved = save(owner, alias, ecRecord(((ECPrivateKey) keyPair.getPrivate()).getS(), pub));
            return saved.code == JniResponse.CODE_SUCCESS ? ok(pub) : saved;
        } catch (Exception e) {
            return fail("eccGenerateKey " + alias, e);
        }
    }

    /**
     * The public key of a pair made by eccGenerateKey; keys saved by eccSaveKey have none.
     */
    public static JniResponse eccGetPubKey(String owner, String alias) {
        JSONObject record = load(owner, alias, ALG_EC);
        String pub = record == null ? null : record.getString(FIELD_PUB);
        return pub == null ? fail("no public key " + alias) : ok(pub);
    }

    public static JniResponse aesEncrypt(String owner, String alias, String plain) {
        return aesEncrypt(owner, alias, utf8(plain));
    }

    public static JniResponse aesEncrypt(String owner, String alias, byte[] plain) {
        return encryptSymmetric(ALG_AES, owner, alias, plain);
    }

    public static JniResponse sm4Encrypt(String owner, String alias, String plain) {
        return sm4Encrypt(owner, alias, utf8(plain));
    }

    public static JniResponse sm4Encrypt(String owner, String alias, byte[] plain) {
        return encryptSymmetric(ALG_SM4, owner, alias, plain);
    }

    public static JniResponse aesDecrypt(String owner, String alias, String base64) {
        return decryptSymmetric(ALG_AES, owner, alias, base64);
    }

    public static JniResponse sm4Decrypt(String owner, String alias, String base64) {
        return decryptSymmetric(ALG_SM4, owner, alias, base64);
    }

    /**
     * Decrypts binary data with whichever symmetric key (AES or SM4) is stored under alias.
     * Returns null on any failure.
     */
    public static byte[] decrypt(String owner, String alias, byte[] cipherBytes) {
        try {
            return symmetric(load(owner, alias, null), Cipher.DECRYPT_MODE, cipherBytes);
        } catch (Exception e) {
            fail("decrypt " + alias, e);
            return null;
        }
    }

    public static JniResponse eccSign(String owner, String alias, String data) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(p256PrivateKey(privateScalar(owner, alias)));
            signature.update(utf8(data));
            return ok(Base64Utils.encodeToString(signature.sign()));
        } catch (Exception e) {
            return fail("eccSign " + alias, e);
        }
    }

    public static JniResponse sm2Sign(String owner, String alias, String data) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithID(new ECPrivateKeyParameters(privateScalar(owner, alias), SM2_DOMAIN),
                    utf8(DkConstants.SM2_DEFAULT_USER_ID)));
            byte[] message = utf8(data);
            signer.update(message, 0, message.length);
            return ok(Base64Utils.encodeToString(signer.generateSignature()));
        } catch (Exception e) {
            return fail("sm2Sign " + alias, e);
        }
    }

    /**
     * ECIES decryption (format in the class comment) with the P-256 key under alias.
     */
    public static JniResponse eccDecrypt(String owner, String alias, String base64) {
        try {
            byte[] input = Base64Utils.decodeToByte(base64);
            if (input.length < POINT_LENGTH + IV_LENGTH + MAC_LENGTH) {
                throw new GeneralSecurityException("ECIES data too short");
            }
            byte[][] keys = eciesKeys(p256PrivateKey(privateScalar(owner, alias)),
                    p256PublicKey(Arrays.copyOfRange(input, 0, POINT_LENGTH)));
            byte[] body = Arrays.copyOfRange(input, POINT_LENGTH, input.length - MAC_LENGTH);
            if (!MessageDigest.isEqual(hmac(keys[1], body), Arrays.copyOfRange(input, input.length - MAC_LENGTH, input.length))) {
                throw new GeneralSecurityException("ECIES MAC mismatch");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys[0], ALG_AES), new IvParameterSpec(body, 0, IV_LENGTH));
            return ok(new String(cipher.doFinal(body, IV_LENGTH, body.length - IV_LENGTH), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail("eccDecrypt " + alias, e);
        }
    }

    public static JniResponse eccEncryptWithPubKey(String pubKey, String plain) {
        try {
            KeyPair ephemeral = newP256KeyPair();
            byte[][] keys = eciesKeys(ephemeral.getPrivate(), p256PublicKey(publicPoint(pubKey)));
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys[0], ALG_AES), new IvParameterSpec(iv));
            byte[] body = Arrays.concatenate(iv, cipher.doFinal(utf8(plain)));
            ECPoint w = ((ECPublicKey) ephemeral.getPublic()).getW();
            byte[] point = Arrays.concatenate(new byte[]{4}, BigIntegers.asUnsignedByteArray(32, w.getAffineX()),
                    BigIntegers.asUnsignedByteArray(32, w.getAffineY()));
            return ok(Base64Utils.encodeToString(Arrays.concatenate(point, body, hmac(keys[1], body))));
        } catch (Exception e) {
            return fail("eccEncryptWithPubKey", e);
        }
    }

    public static JniResponse sm2EncryptWithPubKey(String pubKey, String plain) {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(
                    new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(publicPoint(pubKey)), SM2_DOMAIN), RANDOM));
            byte[] input = utf8(plain);
            return ok(Base64Utils.encodeToString(engine.processBlock(input, 0, input.length)));
        } catch (Exception e) {
            return fail("sm2EncryptWithPubKey", e);
        }
    }

    private static JniResponse saveSymmetric(String alg, String owner, String alias, String key, String iv) {
        int keyLength = key == null ? 0 : utf8(key).length;
        boolean keyFits = ALG_SM4.equals(alg) ? keyLength == 16 : keyLength == 16 || keyLength == 24 || keyLength == 32;
        if (!keyFits || iv == null || utf8(iv).length != IV_LENGTH) {
            return fail(alg + " key or iv of a wrong length for " + alias);
        }
        JSONObject record = new JSONObject();
        record.put(FIELD_ALG, alg);
        record.put(FIELD_KEY, key);
        record.put(FIELD_IV, iv);
        return save(owner, alias, record);
    }

    private static JniResponse encryptSymmetric(String alg, String owner, String alias, byte[] plain) {
        try {
            return ok(Base64Utils.encodeToString(symmetric(load(owner, alias, alg), Cipher.ENCRYPT_MODE, plain)));
        } catch (Exception e) {
            return fail(alg + " encrypt " + alias, e);
        }
    }

    private static JniResponse decryptSymmetric(String alg, String owner, String alias, String base64) {
        try {
            byte[] plain = symmetric(load(owner, alias, alg), Cipher.DECRYPT_MODE, Base64Utils.decodeToByte(base64));
            return ok(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(alg + " decrypt " + alias, e);
        }
    }

    /**
     * CBC with the record's key and IV; the record must hold an AES or SM4 key.
     */
    private static byte[] symmetric(JSONObject record, int mode, byte[] input) throws GeneralSecurityException {
        String alg = record == null ? null : record.getString(FIELD_ALG);
        Cipher cipher;
        if (ALG_AES.equals(alg)) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } else if (ALG_SM4.equals(alg)) {
            cipher = Cipher.getInstance("SM4/CBC/PKCS5Padding", BC);
        } else {
            throw new GeneralSecurityException("no symmetric key");
        }
        cipher.init(mode, new SecretKeySpec(utf8(record.getString(FIELD_KEY)), alg),
                new IvParameterSpec(utf8(record.getString(FIELD_IV))));
        return cipher.doFinal(input);
    }

    /**
     * [AES key, HMAC key] from SHA-512 of the ECDH secret.
     */
    private static byte[][] eciesKeys(PrivateKey privateKey, PublicKey publicKey) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        byte[] keys = MessageDigest.getInstance("SHA-512").digest(agreement.generateSecret());
        return new byte[][]{Arrays.copyOfRange(keys, 0, 32), Arrays.copyOfRange(keys, 32, 64)};
    }

    private static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static KeyPair newP256KeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
        return generator.generateKeyPair();
    }

    private static ECParameterSpec p256() throws GeneralSecurityException {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        return parameters.getParameterSpec(ECParameterSpec.class);
    }

    private static PrivateKey p256PrivateKey(BigInteger d) throws GeneralSecurityException {
        return KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(d, p256()));
    }

    /**
     * The point is checked to lie on P-256 while it is decoded.
     */
    private static PublicKey p256PublicKey(byte[] point) throws GeneralSecurityException {
        org.bouncycastle.math.ec.ECPoint q = P256_CURVE.getCurve().decodePoint(point).normalize();
        ECPoint w = new ECPoint(q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, p256()));
    }

    /**
     * Key text without PEM armour or white space, as bytes: hex (an odd length gets a leading 0)
     * when it is all hex digits, else Base64.
     */
    private static byte[] keyBytes(String text) {
        String body = text.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
        if (body.matches("[0-9a-fA-F]+")) {
            return ByteUtils.hexToBytes(body.length() % 2 == 0 ? body : "0" + body);
        }
        return Base64Utils.decodeToByte(body);
    }

    /**
     * A public key as an encoded EC point.
     */
    private static byte[] publicPoint(String text) {
        byte[] raw = keyBytes(text);
        if (raw.length == 64) {
            return Arrays.concatenate(new byte[]{4}, raw);
        }
        if ((raw.length == POINT_LENGTH && raw[0] == 4) || (raw.length == 33 && (raw[0] == 2 || raw[0] == 3))) {
            return raw;
        }
        return SubjectPublicKeyInfo.getInstance(raw).getPublicKeyData().getBytes();
    }

    private static BigInteger parsePrivate(String text) throws java.io.IOException {
        byte[] raw = keyBytes(text);
        if (raw.length <= 33) {
            return new BigInteger(1, raw);
        }
        return org.bouncycastle.asn1.sec.ECPrivateKey.getInstance(PrivateKeyInfo.getInstance(raw).parsePrivateKey()).getKey();
    }

    private static BigInteger privateScalar(String owner, String alias) throws GeneralSecurityException {
        JSONObject record = load(owner, alias, ALG_EC);
        if (record == null) {
            throw new GeneralSecurityException("no EC key " + alias);
        }
        return new BigInteger(record.getString(FIELD_KEY), 16);
    }

    private static JSONObject ecRecord(BigInteger d, String pub) {
        JSONObject record = new JSONObject();
        record.put(FIELD_ALG, ALG_EC);
        record.put(FIELD_KEY, d.toString(16));
        record.put(FIELD_PUB, pub);
        return record;
    }

    private static String storeKey(String owner, String alias) {
        return "dk_keystore_" + owner + "_" + alias;
    }

    /**
     * The record under (owner, alias), or null when there is none or it holds another kind of key
     * than alg (null accepts any).
     */
    private static JSONObject load(String owner, String alias, String alg) {
        JSONObject record = SecurityGuardHelper.getString(storeKey(owner, alias));
        return record != null && (alg == null || alg.equals(record.getString(FIELD_ALG))) ? record : null;
    }

    private static JniResponse save(String owner, String alias, JSONObject record) {
        return SecurityGuardHelper.putString(storeKey(owner, alias), record) ? ok("") : fail("cannot store key " + alias);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static JniResponse ok(String data) {
        return new JniResponse(JniResponse.CODE_SUCCESS, data);
    }

    private static JniResponse fail(String reason) {
        return new JniResponse(JniResponse.CODE_FAIL, reason);
    }

    private static JniResponse fail(String step, Exception e) {
        Logger.error("dt_dk_digital_key", TAG, step + " error | " + e, "dt_dk");
        return fail(step + ": " + e);
    }
}
