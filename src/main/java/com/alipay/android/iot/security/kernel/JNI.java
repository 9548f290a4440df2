/*
 * Bridges to the native iot-security-kernel library, loaded when the class initializes: the native
 * invoke takes encoded request bytes and returns reply bytes, which the two wrappers decode as
 * ASN.1.
 */
package com.alipay.android.iot.security.kernel;

import com.ant.dt.security.asn1.Encodable;
import com.ant.dt.security.asn1.reflect.ASN1Decoder;
import com.ant.dt.security.asn1.reflect.TypeAdapter;
import com.ant.dt.security.asn1.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class JNI {

    static {
        System.loadLibrary("iot-security-kernel");
    }

    /**
     * Decodes the reply straight into the type the token describes.
     */
    public static <T> T invoke(
            Encodable encodable,
            TypeToken<T> typeToken) throws IOException, IllegalAccessException, InstantiationException {
        byte[] response = invoke(encodable.getEncoded());
        return ASN1Decoder.decode(response, typeToken);
    }

    /**
     * Binds ASN1CommonResponse's type variable T, read from its declared content field, to the
     * requested class so the decoder can build content; renaming that field raises
     * NoSuchFieldException.
     */
    public static <T> ASN1CommonResponse<T> invoke(
            Encodable encodable,
            Class<T> typeOfContent) throws IOException, IllegalAccessException, InstantiationException, NoSuchFieldException {

        Map typeVariableMap = new HashMap<>();

        Field field = ASN1CommonResponse.class.getDeclaredField("content");

        typeVariableMap.put((TypeVariable) field.getGenericType(), new TypeAdapter(typeOfContent));

        TypeAdapter typeAdapter = new TypeAdapter(ASN1CommonResponse.class, typeVariableMap);

        byte[] response = invoke(encodable.getEncoded());
        return (ASN1CommonResponse) ASN1Decoder.decode(response, typeAdapter);
    }

    public static native byte[] invoke(byte[] data);

}
