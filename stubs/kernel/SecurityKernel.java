// Stand-in for the native crypto kernels libkyt-security-kernel.so (behind com.ant.dt.security.JNI)
// and libiot-security-kernel.so (behind com.alipay.android.iot.security.kernel.JNI), reached
// through their C shims. It reads the DER request frame that CryptoRequest encodes (magic,
// version, cmd 5, then the crypto envelope: version, sub-command, parameters), does the operation
// with the JDK and Bouncy Castle, and answers the frame that ASN1CommonResponse reads (magic,
// version, code, content), with the kernel's result codes. The two kernels share the commands and
// differ in their digest codes, in command 13 (SM3 digest here, SM2 public key transfer there),
// in the SM2 commands 14 to 17 (the kyt kernel's) and in how they hand out a private key: the kyt
// kernel as PEM, the iot kernel as the name of the key pair it keeps (KernelKeys).
package kernel;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SecurityKernel {
    private static final int MAGIC = 0x20191218;
    private static final int VERSION = 1;
    private static final int CMD_CRYPTO = 5;

    // The kernel's result codes (com.alipay.android.iot.security.kernel.ResultCode).
    static final int SUCCESS = 0x72000000;
    static final int ERROR_UNKNOWN = 0x72000001;
    static final int ERROR_INVALID_PARAM = 0x72000007;
    static final int ERROR_INVALID_PARAM_SIZE = 0x72000008;
    static final int ERROR_INVALID_MAGIC = 0x72000009;
    static final int ERROR_UNSUPPORTED_VERSION = 0x7200000a;

    private static final SecurityKernel KYT = new SecurityKernel(false, new int[]{1, 2, 3, 4});
    private static final SecurityKernel IOT = new SecurityKernel(true, new int[]{4, 64, 672, 1143});

    private final boolean iot;
    private final Map<Integer, String> digests = new HashMap<>();
    private final KernelCrypto crypto;

    private SecurityKernel(boolean iot, int[] mdCodes) {
        this.iot = iot;
        String[] names = {"MD5", "SHA1", "SHA256", "SM3"};
        for (int i = 0; i < names.length; i++) {
            digests.put(mdCodes[i], names[i]);
        }
        crypto = new KernelCrypto(new KernelKeys(iot));
    }

    /** libkyt-security-kernel.so: JNI.invoke(byte[]). */
    public static byte[] invoke(byte[] request) {
        return KYT.answer(request);
    }

    /** libiot-security-kernel.so: JNI.invoke(byte[]). */
    public static byte[] invokeIot(byte[] request) {
        return IOT.answer(request);
    }

    /** A request the kernel refuses, with its result code. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    byte[] answer(byte[] request) {
        try {
            Object content = run(request);
            return frame(SUCCESS, content);
        } catch (Refused e) {
            return frame(e.code, null);
        } catch (RuntimeException e) {
            // A native kernel answers every request with a frame; nothing is thrown back.
            return frame(ERROR_INVALID_PARAM, null);
        }
    }

    private Object run(byte[] request) throws Refused {
        ASN1Sequence outer = sequence(request);
        if (integer(outer, 0) != MAGIC) {
            throw new Refused(ERROR_INVALID_MAGIC, "bad magic");
        }
        if (integer(outer, 1) != VERSION) {
            throw new Refused(ERROR_UNSUPPORTED_VERSION, "unsupported version");
        }
        if (integer(outer, 2) != CMD_CRYPTO) {
            throw new Refused(ERROR_INVALID_PARAM, "unknown command");
        }
        ASN1Sequence envelope = sequence(bytes(outer, 3));
        if (integer(envelope, 0) != VERSION) {
            throw new Refused(ERROR_UNSUPPORTED_VERSION, "unsupported crypto version");
        }
        int cmd = integer(envelope, 1);
        ASN1Sequence p = sequence(bytes(envelope, 2));
        switch (cmd) {
            case 1:
                return crypto.generateCert(bytes(p, 0), bytes(p, 1), bytes(p, 2));
            case 2:
                return crypto.generateCsr(bytes(p, 0), digest(integer(p, 1)), nameEntries(p, 2));
            case 3:
                return crypto.generateKey(integer(p, 0), integer(p, 1));
            case 4:
                return crypto.sign(integer(p, 0), digest(integer(p, 1)), bytes(p, 2), bytes(p, 3), bytes(p, 4));
            case 5:
                crypto.verify(integer(p, 0), digest(integer(p, 1)), bytes(p, 2), bytes(p, 3), bytes(p, 4), bytes(p, 5));
                return null;
            case 6:
                return crypto.asymmetric(true, integer(p, 0), bytes(p, 1), bytes(p, 2), integer(p, 3));
            case 7:
                return crypto.asymmetric(false, integer(p, 0), bytes(p, 1), bytes(p, 2), integer(p, 3));
            case 8:
                return crypto.symmetric(true, integer(p, 0), integer(p, 1), bytes(p, 2), bytes(p, 3), bytes(p, 4));
            case 9:
                return crypto.symmetric(false, integer(p, 0), integer(p, 1), bytes(p, 2), bytes(p, 3), bytes(p, 4));
            case 10:
                crypto.verifyCert(bytes(p, 0), bytes(p, 1));
                return null;
            case 11:
                return crypto.ecdh(bytes(p, 0), bytes(p, 1));
            case 12:
                return crypto.kdfCmac(integer(p, 0), bytes(p, 1), bytes(p, 2), bytes(p, 3));
            case 13:
                return iot ? crypto.sm2PubkeyTransfer(integer(p, 0), bytes(p, 1)) : crypto.digest("SM3", bytes(p, 0));
            default:
                break;
        }
        if (!iot) {
            switch (cmd) {
                case 14:
                    return crypto.sign(KernelCrypto.ALG_SM2, "SM3", bytes(p, 0), bytes(p, 1), bytes(p, 2));
                case 15:
                    crypto.verify(KernelCrypto.ALG_SM2, "SM3", bytes(p, 0), bytes(p, 1), bytes(p, 3), bytes(p, 2));
                    return null;
                case 16:
                    return crypto.asymmetric(true, KernelCrypto.ALG_SM2, bytes(p, 0), bytes(p, 1), 0);
                case 17:
                    return crypto.asymmetric(false, KernelCrypto.ALG_SM2, bytes(p, 0), bytes(p, 1), 0);
                default:
                    break;
            }
        }
        throw new Refused(ERROR_INVALID_PARAM, "unknown crypto command " + cmd);
    }

    private String digest(int code) throws Refused {
        String name = digests.get(code);
        if (name == null) {
            throw new Refused(ERROR_INVALID_PARAM, "unknown digest " + code);
        }
        return name;
    }

    /** The entries of a CSR's subject: SEQUENCE OF SEQUENCE { nid INTEGER, value OCTET STRING }. */
    private static Map<Integer, String> nameEntries(ASN1Sequence p, int index) throws Refused {
        Map<Integer, String> entries = new java.util.LinkedHashMap<>();
        if (index >= p.size() || !(p.getObjectAt(index) instanceof ASN1Sequence)) {
            throw new Refused(ERROR_INVALID_PARAM, "no subject");
        }
        for (ASN1Encodable item : (ASN1Sequence) p.getObjectAt(index)) {
            ASN1Sequence entry = ASN1Sequence.getInstance(item);
            entries.put(integer(entry, 0), new String(bytes(entry, 1), java.nio.charset.StandardCharsets.UTF_8));
        }
        return entries;
    }

    private static ASN1Sequence sequence(byte[] der) throws Refused {
        try {
            return ASN1Sequence.getInstance(java.util.Objects.requireNonNull(der));
        } catch (RuntimeException e) {
            throw new Refused(ERROR_INVALID_PARAM, "not a DER sequence");
        }
    }

    private static int integer(ASN1Sequence s, int index) throws Refused {
        if (index >= s.size() || !(s.getObjectAt(index) instanceof ASN1Integer)) {
            throw new Refused(ERROR_INVALID_PARAM, "field " + index + " is not an integer");
        }
        return ((ASN1Integer) s.getObjectAt(index)).intValueExact();
    }

    /** An OCTET STRING field; NULL (a null array on the Java side) reads as null. */
    private static byte[] bytes(ASN1Sequence s, int index) throws Refused {
        if (index < s.size() && s.getObjectAt(index) instanceof DERNull) {
            return null;
        }
        if (index >= s.size() || !(s.getObjectAt(index) instanceof ASN1OctetString)) {
            throw new Refused(ERROR_INVALID_PARAM, "field " + index + " is not an octet string");
        }
        return ((ASN1OctetString) s.getObjectAt(index)).getOctets();
    }

    /** content: byte[] as OCTET STRING, a key pair as SEQUENCE { pub, pri }, or NULL. */
    private static byte[] frame(int code, Object content) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(MAGIC));
        v.add(new ASN1Integer(VERSION));
        v.add(new ASN1Integer(code));
        if (content instanceof byte[]) {
            v.add(new DEROctetString((byte[]) content));
        } else if (content instanceof List) {
            ASN1EncodableVector items = new ASN1EncodableVector();
            for (Object item : (List<?>) content) {
                items.add(new DEROctetString((byte[]) item));
            }
            v.add(new DERSequence(items));
        } else {
            v.add(DERNull.INSTANCE);
        }
        try {
            return new DERSequence(v).getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
