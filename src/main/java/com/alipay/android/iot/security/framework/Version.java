/*
 * Lists the framework's released versions as enum constants, oldest first, each pairing a dotted
 * version code with a Chinese release note that names the client app version and the interface
 * changes. Nothing here picks a current version.
 */
package com.alipay.android.iot.security.framework;

public enum Version {
    VERSION_1_0_0(
            "1.0.0",
            "客户端APP版本：10.2.26"
                    + "第一个正式版本。"
                    + "支持EC、RSA、AES等算法；"
                    + "支持客户端证书体系"),

    VERSION_1_0_1(
            "1.0.1",
            "客户端APP版本：10.2.36"
                    + "修改记录："
                    + "1、generateCSR接口不再生成非对称密钥对，调用方需要保证keyAlias有对应的非对称密钥"
                    + "\n" +
                    "2、非对称密钥支持国密算法、支持SM3withSM2签名验签、支持SM2加解密。"
                    + "\n" +
                    "3、暂不支持基于SM3摘要的CSR签名和基于SM3摘要的证书签名（证书签名统一使用sha256摘要）。"
                    + "\n" +
                    "4、增加removeKey接口，用来删除本地非对称密钥"
    ),
    VERSION_1_1_0(
            "1.1.0",
            "客户端APP版本：10.2.38"
                    + "修改记录："
                    + "1、encrypt加密，算法为RSA时，底层实现由PKCS7加密修改为RSA加密。（非兼容性修改）"
                    + "2、将encrypt分拆成asymmetricEncrypt和symmetricEncrypt，encrypt不推荐继续使用"
                    + "3、增加SM4对称加密算法支持"
                    );

    /**
     * Dotted version string such as "1.1.0"; package-private, so only code in this package can
     * read it.
     */
    final String code;

    /**
     * Free-text release note built by joining string pieces with +.
     */
    final String description;

    Version(String code, String description) {
        this.code = code;
        this.description = description;
    }
}
