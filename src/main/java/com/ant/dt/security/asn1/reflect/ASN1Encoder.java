/*
 * Encodes a value to ASN.1 bytes by its runtime type. Null becomes NULL, Integer becomes INTEGER
 * and byte[] becomes OCTET STRING. List and Set become SEQUENCE and SET of recursively encoded
 * items, and any other object becomes a SEQUENCE of its ASN1Field-annotated fields in ascending
 * order.
 */
package com.ant.dt.security.asn1.reflect;

import com.ant.dt.security.asn1.ASN1OutputStream;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ASN1Encoder {
    public static byte[] encode(Object value) throws IllegalAccessException {
        if (value == null) {
            return new ASN1OutputStream().writeNull().getEncoded();
        } else if (value.getClass() == Integer.class) {
            return new ASN1OutputStream().writeInteger((Integer) value).getEncoded();
        } else if (value.getClass() == byte[].class) {
            return new ASN1OutputStream().writeOctetString((byte[]) value).getEncoded();
        } else if (List.class.isAssignableFrom(value.getClass())) {
            ASN1OutputStream output = new ASN1OutputStream();
            for (Object item : ((List) value)) {
                output.write(encode(item));
            }
            return new ASN1OutputStream().writeSequence(output.getEncoded()).getEncoded();
        } else if (Set.class.isAssignableFrom(value.getClass())) {
            ASN1OutputStream output = new ASN1OutputStream();
            // Item order follows the Set's iteration order; the elements are not sorted.
            for (Object item : ((Set) value)) {
                output.write(encode(item));
            }
            return new ASN1OutputStream().writeSet(output.getEncoded()).getEncoded();
        } else {
            ArrayList<Field> fields = new ArrayList<Field>();
            // Only the class's own declared fields are encoded, matching ASN1Decoder.
            for (Field field : value.getClass().getDeclaredFields()) {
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
            ASN1OutputStream sequenceOutput = new ASN1OutputStream();
            for (Field field : fields) {
                // A null field value is written as NULL.
                sequenceOutput.write(encode(field.get(value)));
            }
            return new ASN1OutputStream().writeSequence(sequenceOutput.getEncoded()).getEncoded();
        }
    }
}
