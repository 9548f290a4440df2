/*
 * Captures a generic type from the type argument of an anonymous subclass, such as new
 * TypeToken<List<Foo>>() {}, and hands it to a TypeAdapter for decoding.
 */
package com.ant.dt.security.asn1.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    private final Type mType;

    public TypeToken() {
        Type superClass = getClass().getGenericSuperclass();
        // A raw subclass gives no type argument, so Object is used.
        if (!(superClass instanceof ParameterizedType)) {
            mType = Object.class;
        } else {
            Type[] types = ((ParameterizedType) superClass).getActualTypeArguments();
            if (types.length == 0) {
                mType = Object.class;
            } else {
                mType = types[0];
            }
        }
    }

    public final TypeAdapter getAdapter() {
        return new TypeAdapter(mType);
    }

    public final Type getType() {
        return mType;
    }
}
