/*
 * Maps elliptic curve names to their integer nid, accepting aliases such as prime256v1 or NIST
 * P-256 for secp256r1.
 */
package com.ant.dt.security.crypto;

public enum EC_CURVE {
    secp256r1(415, new String[]{"prime256v1", "NIST P-256"}),
    secp224r1(713),
    secp256k1(714),
    secp384r1(715, new String[]{"NIST P-384"}),
    secp521r1(716, new String[]{"NIST P-521"}),
    sm2(1172),
    ;

    public final int nid;

    private final String[] alias;

    /**
     * Exact, case-sensitive match on each constant name and then its aliases; an unknown name or
     * null throws IllegalArgumentException.
     */
    public static EC_CURVE getByName(String name) {
        for (EC_CURVE it : values()) {
            if (it.name().equals(name)) {
                return it;
            }
            for (String s : it.alias) {
                if (s.equals(name)) {
                    return it;
                }
            }
        }

        throw new IllegalArgumentException("Unsupported curve name: " + name);
    }

    EC_CURVE(int nid) {
        this(nid, null);
    }

    EC_CURVE(int nid, String[] alias) {
        this.nid = nid;
        // A null alias list becomes an empty array, so getByName needs no check.
        this.alias = alias == null ? new String[0] : alias;
    }
}
