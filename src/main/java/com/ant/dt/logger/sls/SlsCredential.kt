/*
 * Value type for one STS credential; the generated equals, hashCode and copy still cover the
 * secret fields.
 */
package com.ant.dt.logger.sls

/**
 * STS 临时凭证 —— 接入点、project、logstore、AccessKey、STS Token 与过期时间。
 *
 * toString 对密钥字段做掩码。
 */
data class SlsCredential(
    val endpoint: String,
    val project: String,
    val logstore: String,
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String?,
    val expiration: String
) {
    /**
     * securityToken prints as null when absent and *** otherwise, so logs show whether a token
     * exists without revealing its value.
     */
    override fun toString(): String =
        "SlsCredential(endpoint=$endpoint, project=$project, logstore=$logstore, " +
            "accessKeyId=***, accessKeySecret=***, securityToken=${if (securityToken == null) "null" else "***"}, " +
            "expiration=$expiration)"
}
