/*
 * Hashes strings to lowercase hex. sm3Hash runs the Bouncy Castle SM3 digest over the UTF-8 bytes
 * and formats the result with toHex. hmacSha256 keys an HMAC-SHA256 with the UTF-8 bytes of key
 * and formats each byte itself.
 */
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

    public static String sm3Hash(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(bytes, 0, bytes.length);
        // SM3 yields 32 bytes, so the result is 64 hex characters.
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        return toHex(hash);
    }

    public static String hmacSha256(String content, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        // Mac algorithm names are case-insensitive, so this lowercase name still finds HmacSHA256.
        Mac mac = Mac.getInstance("hmacsha256");
        Charset charset = StandardCharsets.UTF_8;
        mac.init(new SecretKeySpec(key.getBytes(charset), "hmacsha256"));
        byte[] hash = mac.doFinal(content.getBytes(charset));
        StringBuilder builder = new StringBuilder();
        for (byte b : hash) {
            // OR-ing 256 forces three hex digits so a leading zero survives: byte 0x0a becomes
            // 0x10a, which is "10a", and the substring keeps "0a".
            builder.append(Integer.toHexString((b & 255) | 256).substring(1, 3));
        }
        return builder.toString().toLowerCase();
    }

    // Two characters per byte, high nibble first, looked up in HEX_DIGITS
    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        char[] hex = new char[(length << 1)];
        int pos = 0;
        for (int index = 0; index < length; index++) {
            byte b = bytes[index];
            int next = pos + 1;
            // Masking before the shift keeps a negative byte in range: 0xa5 is -91, and (-91 &
            // 240) >>> 4 is 10, which gives 'a'.
            hex[pos] = HEX_DIGITS[(b & 240) >>> 4];
            pos += 2;
            hex[next] = HEX_DIGITS[b & 15];
        }
        return new String(hex);
    }
}
