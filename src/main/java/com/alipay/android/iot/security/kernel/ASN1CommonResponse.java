/*
 * Receives a decoded ASN.1 reply whose fields the decoder sets in @ASN1Field order; content takes
 * whatever type the caller binds to T, as JNI.invoke does.
 */
package com.alipay.android.iot.security.kernel;

import com.ant.dt.security.asn1.reflect.ASN1Field;

/**
 * @apiNote
 * <pre>
 *     CommonResultV1 ::= SEQUENCE {
 *     magic Integer,
 *     version Integer,
 *     code Integer,
 *     content = OCTET_STRING 或者其他对象
 * }
 * </pre>
 */
public class ASN1CommonResponse<T> {
    private static final int DEFUALT_IFAA_MESSAGE_VERSION = 1;
    private static final int IFAA_MESSAGE_MAGIC = 0x20191218;
    public static final int STATE_INVOKE_SUCCESS = 0x72000000; //表示ca调用成功

    @ASN1Field(order = 1)
    private int magic;
    @ASN1Field(order = 2)
    private int version;
    @ASN1Field(order = 3)
    private int code;
    @ASN1Field(order = 4)
    private T content;

    public T getContent() {
        return content;
    }

    public boolean isSuccess() {

        // All three must match: a reply with the success code but version 2 still counts as
        // failed.
        if (magic == IFAA_MESSAGE_MAGIC &&
                version == DEFUALT_IFAA_MESSAGE_VERSION &&
                code == ASN1CommonResponse.STATE_INVOKE_SUCCESS
        ) {
            return true;
        }
        return false;
    }
}
