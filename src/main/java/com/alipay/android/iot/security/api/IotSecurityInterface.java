/*
 * Lists the three service getters that IotSecurity implements.
 */
package com.alipay.android.iot.security.api;

public interface IotSecurityInterface {
    CAInterface CA();
    StorageInterface storage();
    CryptoInterface crypto();
}
