package com.alipay.android.iot.security.kernel.crypto;

/**
 * 曲线类型
 */
public enum EC_CURVE {
    /**
     * prime256v1 (NIST P-256)
     */
    secp256r1(415, "prime256v1", "NIST P-256"),
    /**
     * NIST/SECG curve over a 224 bit prime field
     */
    secp224r1(713),
    /**
     * SECG curve over a 256 bit prime field
     */
    secp256k1(714),
    /**
     * NIST/SECG curve over a 384 bit prime field
     */
    secp384r1(715, "NIST P-384"),
    /**
     * NIST/SECG curve over a 521 bit prime field
     */
    secp521r1(716, "NIST P-521"),
    /**
     * sm2
     */
    sm2(1172);

    public final int nid;
    private final String[] alias;

    private EC_CURVE(int nid) {
        // The cast makes the varargs constructor receive a null array rather than an array holding
        // one null.
        this(nid, (String[]) null);
    }

    private EC_CURVE(int nid, String... alias) {

        this.nid = nid;
        // Normalising to an empty array lets getByName loop over alias without a null check.
        this.alias = alias != null ? alias : new String[0];
    }

    /**
     * Matches the constant name first, then each alias, in declaration order; the match is
     * case-sensitive. Example: "NIST P-256" returns secp256r1.
     */
    public static EC_CURVE getByName(String name) {
        for (EC_CURVE t : EC_CURVE.values()) {
            if (t.name().equals(name)) {
                return t;
            }
            for (String a : t.alias) {
                if (a.equals(name)) {
                    return t;
                }
            }
        }
        // Also reached when name is null, because equals(null) is false for every entry.
        throw new IllegalArgumentException("Unsupported curve name: " + name);
    }
}
