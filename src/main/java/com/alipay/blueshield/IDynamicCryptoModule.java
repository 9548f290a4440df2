package com.alipay.blueshield;

/**
 * Blue Shield dynamic crypto: data encrypted on this install decrypts on this install. Both
 * methods return null on failure.
 */
public interface IDynamicCryptoModule {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
