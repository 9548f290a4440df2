/*
 * Holds constants shared by the key code: the KEYINFO_ strings name the fields of each per-alias
 * JSON key record that DidProcessor writes and reads, and AsymKeyType gives each asymmetric key
 * type a fixed integer from 1 to 5.
 */
package com.ant.dt.evreza.did;

public class DidConstants {
    public static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;
    public static final int IFAA_MESSAGE_MAGIC = 538513944;
    public static final int MAIN_CMD_ECIES_GENKEY = 100;
    public static final int MAIN_CMD_ECIES_ENCRYPT = 101;
    public static final int MAIN_CMD_ECIES_DECRYPT = 102;
    public static final int MAIN_CMD_EDSA_SIGN = 103;
    public static final int MAIN_CMD_ECDSA_VERIFY = 104;

    /**
     * Renaming one of these keys leaves records saved earlier without that field.
     */
    public static final String KEYINFO_ALIAS = "alias";
    public static final String KEYINFO_ALGORITHM = "algorithm";
    public static final String KEYINFO_PRIKEY = "priKey";
    public static final String KEYINFO_PUBKEY = "pubKey";
    public static final String KEYINFO_PIN = "Pin";

    public static enum AsymKeyType {
        RSA_2048(1), RSA_4096(2), ECC_PRIME256(3), ECC_SECP256K1(4), SM2(5);
        int value;

        private AsymKeyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
