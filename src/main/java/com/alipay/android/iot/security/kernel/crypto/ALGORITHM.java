/*
 * Enumerates asymmetric algorithms with the numeric codes sent to the native kernel and looks them
 * up by enum name or alias.
 */
package com.alipay.android.iot.security.kernel.crypto;

public enum ALGORITHM {
    RSA(1), EC(2, "ECDSA", "ECIES"), SM2(3), RSA_PKCS7(4);

    public final int val;
    private final String[] alias;

    /**
     * Passing null through the varargs constructor leaves RSA, SM2 and RSA_PKCS7 with an empty
     * alias array rather than null.
     */
    ALGORITHM(int val) {
        this(val, null);
    }

    ALGORITHM(int val, String... alias) {
        this.val = val;
        this.alias = alias == null ? new String[0] : alias;
    }

    /**
     * Matching is exact and case-sensitive, so 'ECDSA' gives EC but 'ecdsa' throws.
     */
    public static ALGORITHM getByName(String name) {
        for (ALGORITHM algorithm : ALGORITHM.values()) {
            if (algorithm.name().equals(name)) {
                return algorithm;
            }

            for (String s : algorithm.alias) {
                if (s.equals(name)) {
                    return algorithm;
                }
            }
        }

        throw new IllegalArgumentException("Unsupported algorithm name: " + name);
    }

    public int asymmetricEncryptionDefaultParam() {
        switch (this) {
            case RSA:
                return PADDING.RSA_PKCS1_PADDING.val;
            default:
                return 0;
        }
    }
}
