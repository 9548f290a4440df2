// Part of the crypto kernel stand-in (SecurityKernel): the operations, with the JDK and Bouncy
// Castle. Algorithm codes are the kernel's (ALGORITHM, EC_CURVE, SKA, PADDING and X509_NAME_ENTRY
// of the SDKs); a key, size or code that doesn't fit is refused with ERROR_INVALID_PARAM or
// ERROR_INVALID_PARAM_SIZE, a failed check (signature, certificate, decryption) with ERROR_UNKNOWN.
package kernel;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jcajce.spec.SM2ParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.cms.CMSAlgorithm;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static kernel.KernelKeys.BC;
import static kernel.SecurityKernel.ERROR_INVALID_PARAM;
import static kernel.SecurityKernel.ERROR_INVALID_PARAM_SIZE;
import static kernel.SecurityKernel.ERROR_UNKNOWN;

/**
 * Runs the kernel's crypto operations on the Bouncy Castle provider, and turns key references into
 * JDK keys through the shared KernelKeys. The operations are key generation, asymmetric and
 * symmetric ciphers, signing and verifying, digests, ECDH, a CMAC counter-mode KDF, SM2 point
 * conversion, and making and checking certificate requests and certificates. Each operation checks
 * its codes, sizes and key type first. Provider failures then become a Refused with the kernel's
 * error codes. Signing and verifying share signature() and signed(), so both feed the same bytes
 * for an algorithm: the digest for EC, its DigestInfo for RSA, and the raw data for SM2.
 */
final class KernelCrypto {
    static final int ALG_RSA = 1;
    static final int ALG_EC = 2;
    static final int ALG_SM2 = 3;
    static final int ALG_RSA_PKCS7 = 4;
    private static final int CURVE_SM2 = 1172;
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final Map<Integer, String> CURVES = new HashMap<>();
    private static final Map<Integer, ASN1ObjectIdentifier> NAME_ENTRIES = new HashMap<>();

    static {
        CURVES.put(415, "secp256r1");
        CURVES.put(713, "secp224r1");
        CURVES.put(714, "secp256k1");
        CURVES.put(715, "secp384r1");
        CURVES.put(716, "secp521r1");
        CURVES.put(CURVE_SM2, "sm2p256v1");
        NAME_ENTRIES.put(13, BCStyle.CN);
        NAME_ENTRIES.put(14, BCStyle.C);
        NAME_ENTRIES.put(15, BCStyle.L);
        NAME_ENTRIES.put(16, BCStyle.ST);
        NAME_ENTRIES.put(17, BCStyle.O);
        NAME_ENTRIES.put(18, BCStyle.OU);
        NAME_ENTRIES.put(48, BCStyle.E);
    }

    private final KernelKeys keys;
    private final SecureRandom random = new SecureRandom();

    KernelCrypto(KernelKeys keys) {
        this.keys = keys;
    }

    private static SecurityKernel.Refused refuse(int code, String message) {
        return new SecurityKernel.Refused(code, message);
    }

    /** RSA (parameter: bits) or EC/SM2 (parameter: the curve's nid); content: { pub PEM, pri }. */
    java.util.List<byte[]> generateKey(int algorithm, int parameter) throws SecurityKernel.Refused {
        try {
            KeyPairGenerator generator;
            if (algorithm == ALG_RSA || algorithm == ALG_RSA_PKCS7) {
                if (parameter < 1024 || parameter > 8192) {
                    throw refuse(ERROR_INVALID_PARAM_SIZE, "RSA key size " + parameter);
                }
                generator = KeyPairGenerator.getInstance("RSA", BC);
                generator.initialize(parameter, random);
            } else if ((algorithm == ALG_EC && CURVES.containsKey(parameter)) || (algorithm == ALG_SM2 && parameter == CURVE_SM2)) {
                generator = KeyPairGenerator.getInstance("EC", BC);
                generator.initialize(new ECGenParameterSpec(CURVES.get(parameter)), random);
            } else {
                throw refuse(ERROR_INVALID_PARAM, "algorithm " + algorithm + " with " + parameter);
            }
            KeyPair pair = generator.generateKeyPair();
            return Arrays.asList(KernelKeys.pem("PUBLIC KEY", pair.getPublic().getEncoded()), keys.handOut(pair));
        } catch (GeneralSecurityException e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    private static boolean isSm2(java.security.Key key) {
        return key instanceof ECKey && EC5Util.convertSpec(((ECKey) key).getParams()).getCurve().equals(SM2.getCurve());
    }

    /** The key fits the algorithm: RSA keys for RSA, EC keys for EC (SM2 curve included), SM2 keys for SM2. */
    private static void check(int algorithm, java.security.Key key) throws SecurityKernel.Refused {
        boolean fits = (algorithm == ALG_RSA || algorithm == ALG_RSA_PKCS7) ? key instanceof RSAKey
                : algorithm == ALG_EC ? key instanceof ECKey
                : algorithm == ALG_SM2 && isSm2(key);
        if (!fits) {
            throw refuse(ERROR_INVALID_PARAM, "key type does not fit algorithm " + algorithm);
        }
    }

    /** RSA with the padding code (1 PKCS#1, 3 none, 4 OAEP), EC as ECIES, SM2, RSA_PKCS7 as CMS enveloped data. */
    byte[] asymmetric(boolean encrypt, int algorithm, byte[] keyRef, byte[] data, int padding) throws SecurityKernel.Refused {
        java.security.Key key = encrypt ? keys.publicKey(keyRef) : keys.privateKey(keyRef);
        check(algorithm, key);
        if (data == null) {
            throw refuse(ERROR_INVALID_PARAM, "no data");
        }
        try {
            if (algorithm == ALG_RSA_PKCS7) {
                return encrypt ? envelope((PublicKey) key, data) : openEnvelope((PrivateKey) key, data);
            }
            String transformation;
            if (algorithm == ALG_RSA) {
                transformation = padding == 1 ? "RSA/ECB/PKCS1Padding" : padding == 3 ? "RSA/ECB/NoPadding"
                        : padding == 4 ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : null;
                if (transformation == null) {
                    throw refuse(ERROR_INVALID_PARAM, "RSA padding " + padding);
                }
            } else {
                transformation = algorithm == ALG_SM2 ? "SM2" : "ECIES";
            }
            Cipher cipher = Cipher.getInstance(transformation, BC);
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, random);
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            throw refuse(ERROR_INVALID_PARAM_SIZE, e.toString());
        } catch (Exception e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    private byte[] envelope(PublicKey key, byte[] data) throws Exception {
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        byte[] keyId = MessageDigest.getInstance("SHA-1").digest(key.getEncoded());
        generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(keyId, key).setProvider(BC));
        return generator.generate(new CMSProcessableByteArray(data),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).setProvider(BC).build()).getEncoded();
    }

    private byte[] openEnvelope(PrivateKey key, byte[] data) throws Exception {
        for (RecipientInformation recipient : new CMSEnvelopedData(data).getRecipientInfos()) {
            return recipient.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(BC));
        }
        throw new GeneralSecurityException("no recipient");
    }

    /** Cipher name, key size and mode of the kernel's symmetric algorithm codes (SKA). */
    byte[] symmetric(boolean encrypt, int algorithm, int padding, byte[] key, byte[] iv, byte[] data) throws SecurityKernel.Refused {
        String[] spec;
        switch (algorithm) {
            case 418: spec = new String[]{"AES", "16", "ECB"}; break;
            case 426: spec = new String[]{"AES", "32", "ECB"}; break;
            case 419: spec = new String[]{"AES", "16", "CBC"}; break;
            case 427: spec = new String[]{"AES", "32", "CBC"}; break;
            case 895: spec = new String[]{"AES", "16", "GCM"}; break;
            case 901: spec = new String[]{"AES", "32", "GCM"}; break;
            case 1134: spec = new String[]{"SM4", "16", "CBC"}; break;
            case 1133: spec = new String[]{"SM4", "16", "ECB"}; break;
            default: throw refuse(ERROR_INVALID_PARAM, "symmetric algorithm " + algorithm);
        }
        boolean gcm = spec[2].equals("GCM");
        if (padding != 0 && (padding != 1 || gcm)) {
            throw refuse(ERROR_INVALID_PARAM, "padding " + padding);
        }
        if (data == null) {
            throw refuse(ERROR_INVALID_PARAM, "no data");
        }
        if (key == null || key.length != Integer.parseInt(spec[1])) {
            throw refuse(ERROR_INVALID_PARAM_SIZE, "key size");
        }
        if ((spec[2].equals("CBC") && iv.length != 16) || (gcm && iv.length == 0)) {
            throw refuse(ERROR_INVALID_PARAM_SIZE, "iv size");
        }
        try {
            Cipher cipher = Cipher.getInstance(spec[0] + "/" + spec[2] + "/" + (padding == 1 ? "PKCS7Padding" : "NoPadding"), BC);
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            SecretKeySpec secret = new SecretKeySpec(key, spec[0]);
            if (spec[2].equals("ECB")) {
                cipher.init(mode, secret);
            } else {
                cipher.init(mode, secret, gcm ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            throw refuse(ERROR_INVALID_PARAM_SIZE, e.toString());
        } catch (GeneralSecurityException e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    /** RSA: PKCS#1 v1.5 over the digest's DigestInfo; EC: ECDSA over the digest; SM2: SM3withSM2 with the user id. */
    private Signature signature(int algorithm, String md, java.security.Key key, byte[] id) throws SecurityKernel.Refused {
        check(algorithm, key);
        try {
            Signature signature;
            if (algorithm == ALG_SM2) {
                if (!md.equals("SM3")) {
                    throw refuse(ERROR_INVALID_PARAM, "SM2 signs with SM3");
                }
                signature = Signature.getInstance("SM3withSM2", BC);
                if (id != null && id.length > 0) {
                    signature.setParameter(new SM2ParameterSpec(id));
                }
            } else {
                signature = Signature.getInstance(algorithm == ALG_EC ? "NONEwithECDSA" : "NONEwithRSA", BC);
            }
            if (key instanceof PrivateKey) {
                signature.initSign((PrivateKey) key, random);
            } else {
                signature.initVerify((PublicKey) key);
            }
            return signature;
        } catch (GeneralSecurityException e) {
            throw refuse(ERROR_INVALID_PARAM, e.toString());
        }
    }

    /** What the signature covers: for ECDSA the digest, for RSA its DigestInfo, for SM2 the data. */
    private byte[] signed(int algorithm, String md, byte[] data) throws SecurityKernel.Refused {
        if (data == null) {
            throw refuse(ERROR_INVALID_PARAM, "no data");
        }
        if (algorithm == ALG_SM2) {
            return data;
        }
        if (algorithm == ALG_EC) {
            return digest(md, data);
        }
        try {
            return new DigestInfo(new DefaultDigestAlgorithmIdentifierFinder().find(md.replace("SHA", "SHA-")), digest(md, data)).getEncoded();
        } catch (java.io.IOException e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    byte[] sign(int algorithm, String md, byte[] keyRef, byte[] data, byte[] id) throws SecurityKernel.Refused {
        Signature signature = signature(algorithm, md, keys.privateKey(keyRef), id);
        try {
            signature.update(signed(algorithm, md, data));
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    void verify(int algorithm, String md, byte[] keyRef, byte[] data, byte[] id, byte[] sig) throws SecurityKernel.Refused {
        Signature signature = signature(algorithm, md, keys.publicKey(keyRef), id);
        boolean valid;
        try {
            signature.update(signed(algorithm, md, data));
            valid = sig != null && signature.verify(sig);
        } catch (GeneralSecurityException | RuntimeException e) {
            valid = false;
        }
        if (!valid) {
            throw refuse(ERROR_UNKNOWN, "bad signature");
        }
    }

    byte[] digest(String md, byte[] data) throws SecurityKernel.Refused {
        if (data == null) {
            throw refuse(ERROR_INVALID_PARAM, "no data");
        }
        try {
            return MessageDigest.getInstance(md, BC).digest(data);
        } catch (GeneralSecurityException e) {
            throw refuse(ERROR_INVALID_PARAM, e.toString());
        }
    }

    /** The shared secret of the remote public key and the local private key. */
    byte[] ecdh(byte[] publicRef, byte[] privateRef) throws SecurityKernel.Refused {
        PublicKey publicKey = keys.publicKey(publicRef);
        PrivateKey privateKey = keys.privateKey(privateRef);
        check(ALG_EC, publicKey);
        check(ALG_EC, privateKey);
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH", BC);
            agreement.init(privateKey);
            agreement.doPhase(publicKey, true);
            return agreement.generateSecret();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw refuse(ERROR_INVALID_PARAM, e.toString());
        }
    }

    /**
     * NIST SP 800-108 KDF in counter mode with AES-CMAC: block i is
     * CMAC(key, i || label || 0x00 || context || L), L the output length in bits.
     */
    byte[] kdfCmac(int length, byte[] key, byte[] label, byte[] context) throws SecurityKernel.Refused {
        if (length <= 0 || length > 1024) {
            throw refuse(ERROR_INVALID_PARAM_SIZE, "length " + length);
        }
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
            throw refuse(ERROR_INVALID_PARAM_SIZE, "key size");
        }
        if (label == null || context == null) {
            throw refuse(ERROR_INVALID_PARAM, "no label or context");
        }
        try {
            Mac cmac = Mac.getInstance("AESCMAC", BC);
            cmac.init(new SecretKeySpec(key, "AES"));
            ByteBuffer out = ByteBuffer.allocate((length + 15) / 16 * 16);
            for (int i = 1; out.hasRemaining(); i++) {
                cmac.update(ByteBuffer.allocate(4).putInt(i).array());
                cmac.update(label);
                cmac.update((byte) 0);
                cmac.update(context);
                cmac.update(ByteBuffer.allocate(4).putInt(length * 8).array());
                out.put(cmac.doFinal());
            }
            return Arrays.copyOf(out.array(), length);
        } catch (GeneralSecurityException e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    /** Mode 0: an SM2 public key to its point 04||X||Y; mode 1: a point (04||X||Y or X||Y) to a PEM public key. */
    byte[] sm2PubkeyTransfer(int mode, byte[] origin) throws SecurityKernel.Refused {
        if (mode == 0) {
            PublicKey key = keys.publicKey(origin);
            check(ALG_SM2, key);
            return EC5Util.convertPoint(((java.security.interfaces.ECPublicKey) key).getParams(),
                    ((java.security.interfaces.ECPublicKey) key).getW()).getEncoded(false);
        }
        if (mode != 1) {
            throw refuse(ERROR_INVALID_PARAM, "mode " + mode);
        }
        if (origin == null || (origin.length != 64 && origin.length != 65)) {
            throw refuse(ERROR_INVALID_PARAM_SIZE, "point size");
        }
        try {
            byte[] point = origin.length == 65 ? origin : ByteBuffer.allocate(65).put((byte) 4).put(origin).array();
            ECPoint q = SM2.getCurve().decodePoint(point);
            ECNamedCurveSpec spec = new ECNamedCurveSpec("sm2p256v1", SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
            PublicKey key = KeyFactory.getInstance("EC", BC).generatePublic(
                    new java.security.spec.ECPublicKeySpec(EC5Util.convertPoint(q), spec));
            return KernelKeys.pem("PUBLIC KEY", key.getEncoded());
        } catch (GeneralSecurityException | RuntimeException e) {
            throw refuse(ERROR_INVALID_PARAM, "not a point on the SM2 curve");
        }
    }

    /** The signature algorithm of a key with a digest, as Bouncy Castle names it. */
    private static String signatureName(java.security.Key key, String md) throws SecurityKernel.Refused {
        if (key instanceof RSAKey) {
            return md + "WITHRSA";
        }
        if (isSm2(key)) {
            return md + "WITHSM2";
        }
        if (key instanceof ECKey && !md.equals("MD5") && !md.equals("SM3")) {
            return md + "WITHECDSA";
        }
        throw refuse(ERROR_INVALID_PARAM, md + " does not sign with this key");
    }

    /** A PKCS#10 request (DER) for the named key, signed with md, for the subject's entries (nid to value). */
    byte[] generateCsr(byte[] keyRef, String md, Map<Integer, String> entries) throws SecurityKernel.Refused {
        KeyPair pair = keys.resolve(keyRef);
        if (pair.getPrivate() == null || pair.getPublic() == null) {
            throw refuse(ERROR_INVALID_PARAM, "not a private key");
        }
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE);
        for (Map.Entry<Integer, String> entry : entries.entrySet()) {
            ASN1ObjectIdentifier oid = NAME_ENTRIES.get(entry.getKey());
            if (oid == null) {
                throw refuse(ERROR_INVALID_PARAM, "name entry " + entry.getKey());
            }
            subject.addRDN(oid, entry.getValue());
        }
        try {
            ContentSigner signer = new JcaContentSignerBuilder(signatureName(pair.getPrivate(), md)).setProvider(BC).build(pair.getPrivate());
            return new JcaPKCS10CertificationRequestBuilder(subject.build(), pair.getPublic()).build(signer).getEncoded();
        } catch (Exception e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    /**
     * A certificate (PEM) for the request, signed (SHA-256) with the issuer's key, valid for a
     * year; with no issuer certificate it is self-signed, the request's subject being its issuer.
     */
    byte[] generateCert(byte[] csrRef, byte[] issuerCertRef, byte[] issuerKeyRef) throws SecurityKernel.Refused {
        PKCS10CertificationRequest csr;
        try {
            csr = new PKCS10CertificationRequest(KernelKeys.der(csrRef));
            if (!csr.isSignatureValid(new org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder().setProvider(BC)
                    .build(csr.getSubjectPublicKeyInfo()))) {
                throw refuse(ERROR_INVALID_PARAM, "request signature is bad");
            }
        } catch (SecurityKernel.Refused e) {
            throw e;
        } catch (Exception e) {
            throw refuse(ERROR_INVALID_PARAM, "not a certificate request");
        }
        PrivateKey issuerKey = keys.privateKey(issuerKeyRef);
        X500Name issuer = issuerCertRef == null || issuerCertRef.length == 0 ? csr.getSubject() : certificate(issuerCertRef).getSubject();
        try {
            long now = System.currentTimeMillis();
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, new BigInteger(63, random),
                    new Date(now - 60_000L), new Date(now + 365L * 24 * 3600 * 1000), csr.getSubject(),
                    keys.publicKey(csr.getSubjectPublicKeyInfo().getEncoded()));
            ContentSigner signer = new JcaContentSignerBuilder(signatureName(issuerKey, "SHA256")).setProvider(BC).build(issuerKey);
            return KernelKeys.pem("CERTIFICATE", builder.build(signer).getEncoded());
        } catch (SecurityKernel.Refused e) {
            throw e;
        } catch (Exception e) {
            throw refuse(ERROR_UNKNOWN, e.toString());
        }
    }

    /** The certificate is in force and was issued, and signed, by the issuer's certificate. */
    void verifyCert(byte[] certRef, byte[] issuerRef) throws SecurityKernel.Refused {
        X509CertificateHolder cert = certificate(certRef);
        X509CertificateHolder issuer = certificate(issuerRef);
        boolean valid;
        try {
            valid = cert.getIssuer().equals(issuer.getSubject()) && cert.isValidOn(new Date())
                    && cert.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(issuer));
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            throw refuse(ERROR_UNKNOWN, "certificate not issued by the issuer");
        }
    }

    private static X509CertificateHolder certificate(byte[] ref) throws SecurityKernel.Refused {
        try {
            return new X509CertificateHolder(KernelKeys.der(ref));
        } catch (Exception e) {
            throw refuse(ERROR_INVALID_PARAM, "not a certificate");
        }
    }
}
