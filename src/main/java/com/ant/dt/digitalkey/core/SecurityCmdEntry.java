package com.ant.dt.digitalkey.core;

import com.alibaba.fastjson.JSONObject;
import com.ant.dt.base.utils.Base64Utils;
import com.ant.dt.digitalkey.bean.JniResponse;
import com.ant.dt.evreza.did.SecurityGuardHelper;
import com.ant.dt.logger.Logger;
import com.ant.dt.security.crypto.KeyPair;
import com.ant.dt.security.sm.CryptoStrategy;
import com.ant.dt.security.sm.CryptoStrategyFactory;

import java.nio.charset.StandardCharsets;

/**
 * The digital key's alias key store: AES and SM4 session keys and EC private keys, each kept under
 * (owner, alias), and the operations done with them. A key is a JSON record saved through
 * SecurityGuardHelper (so encrypted at rest and kept across restarts). Every operation goes
 * through the crypto strategy that CryptoStrategyFactory gives for its algorithm (ECC: ECIES,
 * ECDSA, AES-256-CBC; SM: SM2, SM4-CBC), and so through the crypto kernel. Every call answers a
 * JniResponse, code 0 with the output or 1 with the reason; ciphertexts, signatures and public keys
 * are Base64 (NO_WRAP), decryption gives UTF-8 text.
 *
 * Keys are as the strategies take them: a session key and IV are the UTF-8 bytes of the given text
 * (the strategy's key length, IV 16); an EC private key is the text given (PEM or Base64 PKCS#8),
 * a public key PEM or Base64 X.509.
 */
public class SecurityCmdEntry {
    private static final String TAG = "SecurityCmdEntry";

    private static final String ALG_EC = "EC";

    private static final String FIELD_ALG = "alg";
    private static final String FIELD_KEY = "key";
    private static final String FIELD_IV = "iv";
    private static final String FIELD_PUB = "pub";

    private static final int IV_LENGTH = 16;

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
        return saveSymmetric(CryptoStrategyFactory.Constants.KEY_AES_256_CBC, owner, alias, key, iv);
    }

    public static JniResponse sm4SaveKey(String owner, String alias, String key, String iv) {
        return saveSymmetric(CryptoStrategyFactory.Constants.KEY_SM4_CBC, owner, alias, key, iv);
    }

    public static JniResponse eccSaveKey(String owner, String alias, String priKey) {
        if (priKey == null || priKey.isEmpty()) {
            return fail("no private key for " + alias);
        }
        return save(owner, alias, ecRecord(priKey, null));
    }

    /**
     * Makes a new P-256 key pair under alias and answers its public key (Base64 X.509).
     */
    public static JniResponse eccGenerateKey(String owner, String alias) {
        try {
            KeyPair keyPair = strategy("eccGenerateKey", CryptoStrategyFactory.getStrategy(CryptoStrategyFactory.CryptoAlgorithm.ECC))
                    .generateKeyPair();
            String pub = keyPair.getPubKey().replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
            JniResponse saved = save(owner, alias, ecRecord(keyPair.getPriKey(), pub));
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
        return encryptSymmetric(CryptoStrategyFactory.Constants.KEY_AES_256_CBC, owner, alias, plain);
    }

    public static JniResponse sm4Encrypt(String owner, String alias, String plain) {
        return sm4Encrypt(owner, alias, utf8(plain));
    }

    public static JniResponse sm4Encrypt(String owner, String alias, byte[] plain) {
        return encryptSymmetric(CryptoStrategyFactory.Constants.KEY_SM4_CBC, owner, alias, plain);
    }

    public static JniResponse aesDecrypt(String owner, String alias, String base64) {
        return decryptSymmetric(CryptoStrategyFactory.Constants.KEY_AES_256_CBC, owner, alias, base64);
    }

    public static JniResponse sm4Decrypt(String owner, String alias, String base64) {
        return decryptSymmetric(CryptoStrategyFactory.Constants.KEY_SM4_CBC, owner, alias, base64);
    }

    /**
     * Decrypts binary data with whichever symmetric key (AES or SM4) is stored under alias.
     * Returns null on any failure.
     */
    public static byte[] decrypt(String owner, String alias, byte[] cipherBytes) {
        try {
            return symmetric(load(owner, alias, null), false, cipherBytes);
        } catch (Exception e) {
            fail("decrypt " + alias, e);
            return null;
        }
    }

    public static JniResponse eccSign(String owner, String alias, String data) {
        return sign(CryptoStrategyFactory.Constants.SIGN_ECDSA, owner, alias, data);
    }

    public static JniResponse sm2Sign(String owner, String alias, String data) {
        return sign(CryptoStrategyFactory.Constants.SIGN_SM2, owner, alias, data);
    }

    /**
     * ECIES decryption with the EC private key under alias.
     */
    public static JniResponse eccDecrypt(String owner, String alias, String base64) {
        try {
            CryptoStrategy strategy = strategy("eccDecrypt", CryptoStrategyFactory.getStrategyByEncAlg(CryptoStrategyFactory.Constants.ENC_ECIES));
            byte[] plain = checked(strategy.asymmetricDecrypt(privateKey(owner, alias), Base64Utils.decodeToByte(base64)));
            return ok(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail("eccDecrypt " + alias, e);
        }
    }

    public static JniResponse eccEncryptWithPubKey(String pubKey, String plain) {
        return encryptWithPubKey(CryptoStrategyFactory.Constants.ENC_ECIES, pubKey, plain);
    }

    public static JniResponse sm2EncryptWithPubKey(String pubKey, String plain) {
        return encryptWithPubKey(CryptoStrategyFactory.Constants.ENC_SM2PKE, pubKey, plain);
    }

    private static JniResponse encryptWithPubKey(String encAlg, String pubKey, String plain) {
        try {
            CryptoStrategy strategy = strategy("encrypt " + encAlg, CryptoStrategyFactory.getStrategyByEncAlg(encAlg));
            return ok(Base64Utils.encodeToString(checked(strategy.asymmetricEncrypt(pubKey, utf8(plain)))));
        } catch (Exception e) {
            return fail("encrypt " + encAlg, e);
        }
    }

    private static JniResponse sign(String signAlg, String owner, String alias, String data) {
        try {
            CryptoStrategy strategy = strategy("sign " + signAlg, CryptoStrategyFactory.getStrategyBySignAlg(signAlg));
            return ok(Base64Utils.encodeToString(checked(strategy.sign(privateKey(owner, alias), utf8(data)))));
        } catch (Exception e) {
            return fail("sign " + signAlg + " " + alias, e);
        }
    }

    private static JniResponse saveSymmetric(String keyAlg, String owner, String alias, String key, String iv) {
        int keyLength = key == null ? 0 : utf8(key).length;
        if (keyLength != CryptoStrategyFactory.getStrategyByKeyAlg(keyAlg).getSymmetricKeyLength()
                || iv == null || utf8(iv).length != IV_LENGTH) {
            return fail(keyAlg + " key or iv of a wrong length for " + alias);
        }
        JSONObject record = new JSONObject();
        record.put(FIELD_ALG, keyAlg);
        record.put(FIELD_KEY, key);
        record.put(FIELD_IV, iv);
        return save(owner, alias, record);
    }

    private static JniResponse encryptSymmetric(String keyAlg, String owner, String alias, byte[] plain) {
        try {
            return ok(Base64Utils.encodeToString(symmetric(load(owner, alias, keyAlg), true, plain)));
        } catch (Exception e) {
            return fail(keyAlg + " encrypt " + alias, e);
        }
    }

    private static JniResponse decryptSymmetric(String keyAlg, String owner, String alias, String base64) {
        try {
            byte[] plain = symmetric(load(owner, alias, keyAlg), false, Base64Utils.decodeToByte(base64));
            return ok(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(keyAlg + " decrypt " + alias, e);
        }
    }

    /**
     * CBC with the record's key and IV, through the strategy of the record's key algorithm; the
     * record must hold a session key.
     */
    private static byte[] symmetric(JSONObject record, boolean encrypt, byte[] input) {
        String keyAlg = record == null ? null : record.getString(FIELD_ALG);
        if (keyAlg == null || ALG_EC.equals(keyAlg)) {
            throw new IllegalArgumentException("no symmetric key");
        }
        CryptoStrategy strategy = strategy((encrypt ? "encrypt " : "decrypt ") + keyAlg, CryptoStrategyFactory.getStrategyForKey(keyAlg));
        byte[] key = utf8(record.getString(FIELD_KEY));
        byte[] iv = utf8(record.getString(FIELD_IV));
        return checked(encrypt ? strategy.symmetricEncrypt(key, iv, input) : strategy.symmetricDecrypt(key, iv, input));
    }

    private static CryptoStrategy strategy(String step, CryptoStrategy strategy) {
        Logger.debug("dt_dk_digital_key", TAG, step + " through " + strategy.getAlgorithmName(), "dt_dk");
        return strategy;
    }

    /**
     * The kernel's answer; the strategies give null when the kernel refuses.
     */
    private static byte[] checked(byte[] output) {
        if (output == null) {
            throw new IllegalStateException("refused by the crypto kernel");
        }
        return output;
    }

    private static String privateKey(String owner, String alias) {
        JSONObject record = load(owner, alias, ALG_EC);
        if (record == null) {
            throw new IllegalArgumentException("no EC key " + alias);
        }
        return record.getString(FIELD_KEY);
    }

    private static JSONObject ecRecord(String priKey, String pub) {
        JSONObject record = new JSONObject();
        record.put(FIELD_ALG, ALG_EC);
        record.put(FIELD_KEY, priKey);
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
