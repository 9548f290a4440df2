/*
 * Pairs each AES variant with two integer codes: algorithm gives the key size (1 for 128, 2 for
 * 256) and padding gives the mode (0 ECB, 1 CBC, 2 GCM).
 */
package com.ant.dt.security.crypto;

public enum AES_SPEC {
    AES_128_ECB(1, 0),
    AES_128_CBC( 1, 1),
    AES_128_GCM( 1, 2),
    AES_256_ECB( 2, 0),
    AES_256_CBC( 2, 1),
    AES_256_GCM( 2, 2),

    ;

    public final int algorithm;
    public final int padding;

    AES_SPEC(int algorithm, int padding) {
        this.algorithm = algorithm;
        this.padding = padding;
    }

    public int algorithm() {
        return algorithm;
    }

    public int padding() {
        return padding;
    }
}
