package com.ant.dt.evreza.tsm;

import com.ant.dt.logger.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SymmtricCryptoUtil {

    /**
     * Runs the JDK cipher alg (e.g. "AES", which is AES/ECB/PKCS5Padding) over data with the raw
     * key bytes. mode is Cipher.ENCRYPT_MODE (1) or Cipher.DECRYPT_MODE (2). Returns null on any
     * failure: a key of a length the cipher does not take, a wrong key or bad padding on decrypt.
     */
    public static byte[] symmtricCrypto(byte[] data, byte[] key, String alg, int mode) {
        try {
            Cipher cipher = Cipher.getInstance(alg);
            cipher.init(mode, new SecretKeySpec(key, alg));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "SymmtricCryptoUtil", "symmtricCrypto " + alg + " mode " + mode + " error | " + e, "dt_dk");
            return null;
        }
    }
}
