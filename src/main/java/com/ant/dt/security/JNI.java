/*
 * Bridges to a native library that takes an encoded request and returns encoded response bytes.
 * The typed invoke overloads encode the request, pass it through the native call, and decode the
 * reply with ASN1Decoder. One overload wraps the reply in ASN1CommonResponse; the other decodes
 * straight into the type described by a TypeToken.
 */
package com.ant.dt.security;

import com.ant.dt.security.asn1.Encodable;
import com.ant.dt.security.asn1.reflect.ASN1Decoder;
import com.ant.dt.security.asn1.reflect.TypeAdapter;
import com.ant.dt.security.asn1.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;

/**
 * JNI策略接口
 *
 */
public class JNI {

    static {
        // Runs once when the class is loaded, so every native invoke depends on the library being
        // present.
        System.loadLibrary("kyt-security-kernel");
    }

    public static native byte[] invoke(byte[] bytes);

    public static <T> ASN1CommonResponse<T> invoke(Encodable request, Class<T> returnType) throws IOException, IllegalAccessException, InstantiationException, NoSuchFieldException {
        HashMap typeToken = new HashMap<>();
        // Gets the type variable T declared on ASN1CommonResponse's content field and maps it to
        // an adapter for returnType. The decoder can then build content as that concrete class.
        TypeVariable generic = (TypeVariable) ASN1CommonResponse.class.getDeclaredField("content").getGenericType();
        typeToken.put(generic, new TypeAdapter(returnType));
        byte[] response = invoke(request.getEncoded());
        // The caller still checks isSuccess on the returned envelope, since decoding does not
        // reject a bad magic, version or code.
        return (ASN1CommonResponse<T>) ASN1Decoder.decode(response, new TypeAdapter(ASN1CommonResponse.class, typeToken));
    }

    public static <T> T invoke(Encodable request, TypeToken<T> returnType) throws IOException, IllegalAccessException, InstantiationException {
        byte[] response = invoke(request.getEncoded());
        return ASN1Decoder.decode(response, returnType);
    }
}
