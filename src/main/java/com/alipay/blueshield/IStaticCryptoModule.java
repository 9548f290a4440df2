package com.alipay.blueshield;

/**
 * Blue Shield static crypto: a key fixed by key index, app key and auth code, so data decrypts on
 * any install. The output of the encrypt methods is Base64; null on failure.
 */
public interface IStaticCryptoModule {
    byte[] encryptBase64(int keyIndex, String appKey, byte[] data, String authCode);

    byte[] decryptBase64(int keyIndex, String appKey, byte[] data, String authCode);

    String encryptStringBase64(int keyIndex, String appKey, String data, String authCode);

    String decryptStringBase64(int keyIndex, String appKey, String data, String authCode);
}
