package com.ant.dt.security;

import com.ant.dt.security.asn1.reflect.ASN1Field;

/**
 * ASN.1 返回包结构
 * 使用 {@link com.ant.dt.security.asn1.reflect} 体系进行反序列化
 *
 * @param <T> 实际负载结构
 */
public class ASN1CommonResponse<T> {
    /**
     * IFAA_MESSAGE_MAGIC 数据包魔法数
     * DEFUALT_IFAA_MESSAGE_VERSION 数据包版本号
     */
    private static final int IFAA_MESSAGE_MAGIC = 0x20191218;
    private static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;

    /**
     * STATE_INVOKE_SUCCESS 调用成功的状态码
     */
    public static final int STATE_INVOKE_SUCCESS = 0x72000000;

    /**
     * 数据包魔法数
     */
    @ASN1Field(order = 1)
    private int magic;
    /**
     * 数据包版本号
     */
    @ASN1Field(order = 2)
    private int version;
    /**
     * 结果状态码
     */
    @ASN1Field(order = 3)
    private int code;
    /**
     * 实际请求结果的内容
     */
    @ASN1Field(order = 4)
    private T content;

    /**
     * get 实际请求结果的内容
     *
     * @return 真正的结果
     */
    public T getContent() {
        return content;
    }

    /**
     * isSuccess 请求是否成功
     *
     * @return true代表成功，false代表失败
     */
    public boolean isSuccess() {
        // Success needs the expected magic, version 1 and the success code all at once. A success
        // code under a wrong header still counts as failure.
        return magic == IFAA_MESSAGE_MAGIC && version == DEFUALT_IFAA_MESSAGE_VERSION && code == STATE_INVOKE_SUCCESS;
    }
}
