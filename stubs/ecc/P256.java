// The P-256 crypto that the digital key's peers, the car (stubs/car) and the key server
// (stubs/gateway), share with the app, in the formats of the app's SecurityCmdEntry: public keys as
// Base64 X.509; ECIES as ephemeral point (65) | IV (16) | AES-256-CBC ciphertext | HMAC-SHA256 over
// IV and ciphertext (32), with SHA-512 of the ECDH secret giving the AES key (first half) and the
// HMAC key (second half), all Base64; signatures SHA256withECDSA, DER, Base64. JDK crypto only.
package ecc;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class P256 {
    private static final int POINT = 65;
    private static final int IV = 16;
    private static final int MAC = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private P256() {
    }

    public static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(PublicKey key) {
        return Base64.getEncoder().encodeToString(key.getEncoded());
    }

    public static PublicKey publicKey(String base64X509) throws GeneralSecurityException {
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64X509)));
    }

    public static String encrypt(PublicKey to, String plain) throws GeneralSecurityException {
        KeyPair ephemeral = newKeyPair();
        byte[][] keys = keys(ephemeral.getPrivate(), to);
        byte[] iv = new byte[IV];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys[0], "AES"), new IvParameterSpec(iv));
        byte[] body = concat(iv, cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        ECPoint w = ((ECPublicKey) ephemeral.getPublic()).getW();
        byte[] point = concat(new byte[] {4}, unsigned(w.getAffineX()), unsigned(w.getAffineY()));
        return Base64.getEncoder().encodeToString(concat(point, body, hmac(keys[1], body)));
    }

    public static String decrypt(PrivateKey key, String base64) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(base64);
        if (in.length < POINT + IV + MAC || in[0] != 4) {
            throw new GeneralSecurityException("not ECIES data");
        }
        ECParameterSpec params = ((ECPrivateKey) key).getParams();
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(in, 1, 33)), new BigInteger(1, Arrays.copyOfRange(in, 33, POINT)));
        byte[][] keys = keys(key, KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, params)));
        byte[] body = Arrays.copyOfRange(in, POINT, in.length - MAC);
        if (!MessageDigest.isEqual(hmac(keys[1], body), Arrays.copyOfRange(in, in.length - MAC, in.length))) {
            throw new GeneralSecurityException("ECIES MAC mismatch");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys[0], "AES"), new IvParameterSpec(body, 0, IV));
        return new String(cipher.doFinal(body, IV, body.length - IV), StandardCharsets.UTF_8);
    }

    public static boolean verify(PublicKey key, String data, String base64Signature) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(base64Signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[][] keys(PrivateKey own, PublicKey peer) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own);
        agreement.doPhase(peer, true);
        byte[] both = MessageDigest.getInstance("SHA-512").digest(agreement.generateSecret());
        return new byte[][] {Arrays.copyOfRange(both, 0, 32), Arrays.copyOfRange(both, 32, 64)};
    }

    private static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(raw.length, 32);
        System.arraycopy(raw, raw.length - n, out, 32 - n, n);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }
}
