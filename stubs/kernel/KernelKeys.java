// Part of the crypto kernel stand-in (SecurityKernel): the keys. A request names a key by the name
// of a key pair the kernel keeps (the iot kernel hands out such names for private keys, as a
// kernel that keeps its keys does; the pairs live as long as the process), or gives the key
// itself: PEM, Base64 or DER of a PKCS#8 private key, an X.509 public key, a certificate or a
// certificate request (its public key).
package kernel;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class KernelKeys {
    static final Provider BC = new BouncyCastleProvider();

    private final boolean namesKeys;
    private final Map<String, KeyPair> named = new HashMap<>();

    KernelKeys(boolean namesKeys) {
        this.namesKeys = namesKeys;
    }

    /** The private half as the kernel hands it out: the pair's name, or PEM. */
    synchronized byte[] handOut(KeyPair pair) throws SecurityKernel.Refused {
        if (!namesKeys) {
            return pem("PRIVATE KEY", pair.getPrivate().getEncoded());
        }
        try {
            byte[] id = MessageDigest.getInstance("SHA-256").digest(pair.getPublic().getEncoded());
            StringBuilder name = new StringBuilder("key-");
            for (int i = 0; i < 8; i++) {
                name.append(String.format("%02x", id[i] & 0xff));
            }
            named.put(name.toString(), pair);
            return name.toString().getBytes(StandardCharsets.UTF_8);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    PublicKey publicKey(byte[] ref) throws SecurityKernel.Refused {
        KeyPair pair = resolve(ref);
        if (pair.getPublic() == null) {
            throw new SecurityKernel.Refused(SecurityKernel.ERROR_INVALID_PARAM, "not a public key");
        }
        return pair.getPublic();
    }

    PrivateKey privateKey(byte[] ref) throws SecurityKernel.Refused {
        KeyPair pair = resolve(ref);
        if (pair.getPrivate() == null) {
            throw new SecurityKernel.Refused(SecurityKernel.ERROR_INVALID_PARAM, "not a private key");
        }
        return pair.getPrivate();
    }

    /** The key pair a reference gives; the public half of a lone private key is worked out. */
    KeyPair resolve(byte[] ref) throws SecurityKernel.Refused {
        if (ref == null || ref.length == 0) {
            throw new SecurityKernel.Refused(SecurityKernel.ERROR_INVALID_PARAM, "no key");
        }
        String text = new String(ref, StandardCharsets.UTF_8).trim();
        synchronized (this) {
            if (named.containsKey(text)) {
                return named.get(text);
            }
        }
        try {
            byte[] der = der(ref);
            ASN1Primitive object = ASN1Primitive.fromByteArray(der);
            try {
                PrivateKey privateKey = BouncyCastleProvider.getPrivateKey(PrivateKeyInfo.getInstance(object));
                return new KeyPair(publicOf(privateKey), privateKey);
            } catch (RuntimeException notPrivate) {
                // next form
            }
            SubjectPublicKeyInfo info;
            try {
                info = SubjectPublicKeyInfo.getInstance(object);
            } catch (RuntimeException notPublic) {
                try {
                    info = Certificate.getInstance(object).getSubjectPublicKeyInfo();
                } catch (RuntimeException notCertificate) {
                    info = CertificationRequest.getInstance(object).getCertificationRequestInfo().getSubjectPublicKeyInfo();
                }
            }
            PublicKey publicKey = BouncyCastleProvider.getPublicKey(info);
            if (publicKey == null) {
                throw new IllegalArgumentException("unknown key algorithm");
            }
            return new KeyPair(publicKey, null);
        } catch (Exception e) {
            throw new SecurityKernel.Refused(SecurityKernel.ERROR_INVALID_PARAM, "unknown key " + text);
        }
    }

    private static PublicKey publicOf(PrivateKey key) throws Exception {
        if (key instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) key;
            return KeyFactory.getInstance("RSA", BC).generatePublic(new RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
        }
        if (key instanceof ECPrivateKey) {
            ECPrivateKey ec = (ECPrivateKey) key;
            ECParameterSpec params = EC5Util.convertSpec(ec.getParams());
            BigInteger d = ec.getS();
            return KeyFactory.getInstance("EC", BC).generatePublic(
                    new org.bouncycastle.jce.spec.ECPublicKeySpec(params.getG().multiply(d).normalize(), params));
        }
        return null;
    }

    /** The DER of a PEM or Base64 text, or the bytes as they are. */
    static byte[] der(byte[] ref) {
        String text = new String(ref, StandardCharsets.US_ASCII).trim();
        if (text.startsWith("-----BEGIN") || text.matches("[A-Za-z0-9+/=\\s]+")) {
            try {
                return Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z0-9 ]+-----", "").replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                return ref;
            }
        }
        return ref;
    }

    static byte[] pem(String type, byte[] der) {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        return ("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n").getBytes(StandardCharsets.US_ASCII);
    }
}
