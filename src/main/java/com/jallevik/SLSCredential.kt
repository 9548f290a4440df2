package com.jallevik

import java.util.Date

/**
 * STS 临时凭证数据类
 */
data class SLSCredential(
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val expireAt: Date
)
