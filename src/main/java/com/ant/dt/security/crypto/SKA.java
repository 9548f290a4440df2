/*
 * Symmetric cipher and mode choices. Each constant holds the nid that symmetricEncrypt and
 * symmetricDecrypt send and a list of text aliases used for lookup by name.
 */
package com.ant.dt.security.crypto;

/**
 * 对称密钥算法
 * */
public enum SKA {
    AES_128_ECB                 (418                                ,new String[]{"AES-128-ECB"})               ,   // ECB 专用
    AES_256_ECB                 (426                                ,new String[]{"AES-256-ECB"})               ,   // ECB 专用
    AES_128_CBC                 (419                                ,new String[]{"AES-128-CBC"})               ,   // CBC 专用
    AES_256_CBC                 (427                                ,new String[]{"AES-256-CBC"})               ,   // CBC 专用
    AES_128_GCM                 (895                                ,new String[]{"AES-128-GCM"})               ,   // GCM 专用
    AES_256_GCM                 (901                                ,new String[]{"AES-256-GCM"})               ,   // GCM 专用
    SM4_CBC                     (1134                               ,new String[]{"SM4-CBC"})                   ,   // CBC 专用
    SM4_ECB                     (1133                               ,new String[]{"SM4-ECB"})                   ;   // ECB 专用
    public final int nid;
    private final String[] alias;
    SKA(int nid, String[] aliases) {
        this.nid = nid;
        // A null alias list becomes an empty array, so the alias loop in getByName never sees
        // null.
        this.alias = aliases == null ? new String[0] : aliases;
    }

    /**
     * 通过名称或别名获取SKA
     *
     * @param name 枚举名称（如 "AES_128_GCM"）或别名（如 "AES-128-GCM"）
     * @return 对应的SKA
     * @throws IllegalArgumentException 如果未找到匹配项
     */
    public static SKA getByName(String name) {
        // Scans constants in declaration order. Each constant is checked first by its exact enum
        // name, then by its aliases. Matching is case sensitive: "AES-128-GCM" finds AES_128_GCM
        // through its alias, but "aes-128-gcm" matches nothing. A null name matches nothing too,
        // because equals(null) is false, so it also ends in the exception below. The message says
        // AES even when an SM4 name was expected.
        for (SKA spec : values()) {
            // 匹配枚举名称（区分大小写）
            if (spec.name().equals(name)) {
                return spec;
            }
            // 匹配别名
            for (String alias : spec.alias) {
                if (alias.equals(name)) {
                    return spec;
                }
            }
        }
        throw new IllegalArgumentException("Unsupported AES algorithm name: " + name);
    }
}
