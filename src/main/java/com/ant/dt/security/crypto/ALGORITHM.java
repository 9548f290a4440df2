/*
 * Maps asymmetric algorithm names and aliases to the integer code in val, and supplies a
 * per-algorithm default parameter for asymmetric encryption.
 */
package com.ant.dt.security.crypto;

public enum ALGORITHM {
    RSA(1),
    EC(2, new String[]{"ECDSA", "ECIES"}),
    RSA_PKCS7(4),
    ;

    public final int val;
    
    private final String[] alias;

    /**
     * Tries each constant's exact, case-sensitive name and then its aliases, in declaration order,
     * so "ECIES" gives EC; an unknown name or null throws IllegalArgumentException.
     */
    public static ALGORITHM getByName(String name) {
        for (ALGORITHM it : values()) {
            if (it.name().equals(name)) {
                return it;
            }
            for (String s : it.alias) {
                if (s.equals(name)) {
                    return it;
                }
            }
        }

        throw new IllegalArgumentException("Unsupported algorithm name: " + name);
    }

    /**
     * Only RSA gets a non-zero value, the RSA_PKCS1_PADDING code; EC and RSA_PKCS7 get 0.
     */
    public int asymmetricEncryptionDefaultParam() {
        switch (this) {
            case RSA: return PADDING.RSA_PKCS1_PADDING.val;
            default: return 0;
        }
    }

    ALGORITHM(int val) {
        this(val, null);
    }

    ALGORITHM(int val, String[] alias) {
        this.val = val;
        // A null alias list becomes an empty array, so getByName loops without a null check.
        this.alias = alias == null ? new String[0] : alias;
    }
}
