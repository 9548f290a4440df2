/*
 * Subject name entry types. Each constant carries an integer nid identifying the entry kind. The
 * comments beside the constants give the usual short labels.
 */
package com.ant.dt.security.crypto;

public enum X509_NAME_ENTRY {
    commonName                              (13)                                ,   // CN (通用名)
    countryName                             (14)                                ,   // C (国家)
    localityName                            (15)                                ,   // L (城市/地区)
    stateOrProvinceName                     (16)                                ,   // ST (州/省)
    organizationName                        (17)                                ,   // O (组织)
    organizationalUnitName                  (18)                                ,   // OU (组织单位)
    emailAddress                            (48)                                ;   // 邮箱
    /**
     * Read-only integer that identifies the entry type. Values are fixed per constant and not
     * contiguous: 13 through 18, then 48.
     */
    public final int nid;
    X509_NAME_ENTRY(int nid){
        this.nid = nid;
    }
}
