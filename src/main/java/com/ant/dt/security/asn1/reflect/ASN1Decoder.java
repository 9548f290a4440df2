/*
 * Decodes ASN.1 bytes into Java values by reflection, mirroring ASN1Encoder. The public overloads
 * wrap a Class or TypeToken in a TypeAdapter and the bytes in an ASN1InputStream. The private
 * decode reads one tag and length, then builds the value from the tag and the adapter's target
 * type, recursing into fields and collection items. Object fields are matched to SEQUENCE elements
 * by ascending ASN1Field order, so encoder and decoder must see the same ordering.
 */
package com.ant.dt.security.asn1.reflect;

import com.ant.dt.security.asn1.ASN1InputStream;
import com.ant.dt.security.asn1.Constants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ASN1Decoder {

    public static <T> T decode(byte[] data, TypeToken<T> token) throws IOException, IllegalAccessException, InstantiationException {
        return decode(data, token.getAdapter());
    }

    public static <T> T decode(byte[] data, Class<T> clazz) throws IOException, IllegalAccessException, InstantiationException {
        return decode(data, new TypeAdapter(clazz));
    }

    public static <T> T decode(byte[] data, TypeAdapter adapter) throws IOException, IllegalAccessException, InstantiationException {
        return decode(new ASN1InputStream(data), adapter);
    }

    private static <T> T decode(ASN1InputStream input, TypeAdapter adapter) throws IOException, IllegalAccessException, InstantiationException {
        Object value = null;
        int tag = input.readTag();
        int len = input.readLength();
        Class<?> type = adapter.getTypeClass();
        if (tag == Constants.TAG_INTEGER) {
            byte[] intBytes = input.readContent(len);
            // Content is read as signed two's complement and cut to an int: 00 FF gives 255 and FF
            // gives -1, and wider values keep only their low 32 bits.
            value = new BigInteger(intBytes).intValue();
        } else if (tag == Constants.TAG_OCTET_STRING) {
            value = input.readContent(len);
        } else if (tag == Constants.TAG_NULL) {
            // NULL 解码为 null
        } else if (tag == Constants.TAG_SEQUENCE) {
            // Only an exact List target becomes an ArrayList; any other type is filled field by
            // field.
            if (type == List.class) {
                value = decodeCollection(input, len, adapter.getItemType(), new ArrayList<Object>());
            } else {
                ArrayList<Field> fields = new ArrayList<Field>();
                // Only fields declared on the type itself are seen, so annotated superclass fields
                // are not decoded.
                for (Field field : type.getDeclaredFields()) {
                    if (field.isAnnotationPresent(ASN1Field.class)) {
                        fields.add(field);
                        field.setAccessible(true);
                    }
                }
                Collections.sort(fields, new Comparator<Field>() {
                    @Override
                    public int compare(Field o1, Field o2) {
                        ASN1Field a1 = o1.getAnnotation(ASN1Field.class);
                        ASN1Field a2 = o2.getAnnotation(ASN1Field.class);
                        return a1.order() - a2.order();
                    }
                });
                // Fields are read from a stream over just this SEQUENCE's content, so the outer
                // stream ends up past the whole element.
                ASN1InputStream sequenceInput = new ASN1InputStream(input.readContent(len));
                // Needs an accessible no-argument constructor.
                value = type.newInstance();
                for (Field field : fields) {
                    field.set(value, decode(sequenceInput, adapter.getFieldType(field)));
                }
            }
        } else if (tag == Constants.TAG_SET) {
            // A SET whose target is not exactly Set leaves the value null.
            if (type == Set.class) {
                value = decodeCollection(input, len, adapter.getItemType(), new HashSet<Object>());
            }
        }
        return (T) value;

    }

    /**
     * 解析集合并保存到对应的集合中
     *
     * @param input      asn1数据
     * @param len        asn1数据长度
     * @param itemType   集合元素类型
     * @param collection 集合对像
     */
    private static Collection<Object> decodeCollection(ASN1InputStream input, int len, TypeAdapter itemType, Collection<Object> collection) throws IOException, IllegalAccessException, InstantiationException {
        byte[] src = input.readContent(len);
        // Each pass decodes one element from the front of the remaining bytes. For example,
        // content 02 01 05 02 01 07 yields 5, then 7, then stops on empty input. Empty content
        // gives an empty collection.
        while (src.length > 0) {
            input = new ASN1InputStream(src);
            collection.add(decode(input, itemType));
            src = input.remaining();
        }
        return collection;
    }
}
