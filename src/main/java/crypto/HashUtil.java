package crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SM3Digest;

public abstract class HashUtil {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String sm3Hash(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        SM3Digest sM3Digest = new SM3Digest();
        sM3Digest.update(bytes, 0, bytes.length);
        byte[] bArr = new byte[sM3Digest.getDigestSize()];
        sM3Digest.doFinal(bArr, 0);
        return toHex(bArr);
    }

    public static String hmacSha256(String str, String str2) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac instance = Mac.getInstance("hmacsha256");
        Charset charset = StandardCharsets.UTF_8;
        instance.init(new SecretKeySpec(str2.getBytes(charset), "hmacsha256"));
        byte[] doFinal = instance.doFinal(str.getBytes(charset));
        StringBuilder builder = new StringBuilder();
        for (byte b : doFinal) {
            builder.append(Integer.toHexString((b & 255) | 256).substring(1, 3));
        }
        return builder.toString().toLowerCase();
    }

    // Two characters per byte, high nibble first, looked up in HEX_DIGITS
    public static String toHex(byte[] bArr) {
        char[] cArr = HEX_DIGITS;
        int length = bArr.length;
        char[] cArr2 = new char[(length << 1)];
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            byte b = bArr[i2];
            int i3 = i + 1;
            cArr2[i] = cArr[(b & 240) >>> 4];
            i += 2;
            cArr2[i3] = cArr[b & 15];
        }
        return new String(cArr2);
    }
}
