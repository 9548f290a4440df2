package com.ant.dt.security.asn1.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collections;
import java.util.Map;

/**
 * A Java type for the ASN.1 decoder, with the type variables it knows bound to adapters, so that
 * a generic field such as ASN1CommonResponse's "T content" decodes as the type bound to T.
 */
public class TypeAdapter {
    private final Type type;
    private final Map<TypeVariable, TypeAdapter> variables;

    public TypeAdapter(Type type) {
        this(type, Collections.<TypeVariable, TypeAdapter>emptyMap());
    }

    public TypeAdapter(Type type, Map<TypeVariable, TypeAdapter> variables) {
        this.type = type;
        this.variables = variables;
    }

    /**
     * The raw class: List for List<Foo>, the bound class for a bound variable, Object otherwise.
     */
    public Class<?> getTypeClass() {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        TypeAdapter bound = variables.get(type);
        return bound != null ? bound.getTypeClass() : Object.class;
    }

    /**
     * The element type of a List or Set; Object when the type has no argument.
     */
    public TypeAdapter getItemType() {
        TypeAdapter bound = variables.get(type);
        if (bound != null) {
            return bound.getItemType();
        }
        if (type instanceof ParameterizedType) {
            return resolve(((ParameterizedType) type).getActualTypeArguments()[0]);
        }
        return new TypeAdapter(Object.class);
    }

    public TypeAdapter getFieldType(Field field) {
        return resolve(field.getGenericType());
    }

    private TypeAdapter resolve(Type t) {
        TypeAdapter bound = variables.get(t);
        return bound != null ? bound : new TypeAdapter(t, variables);
    }
}
