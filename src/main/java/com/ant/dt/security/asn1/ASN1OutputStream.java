package com.ant.dt.security.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Writes DER elements one after another; each write returns this so calls can chain.
 */
public class ASN1OutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ASN1OutputStream writeNull() {
        return writeElement(Constants.TAG_NULL, new byte[0]);
    }

    /**
     * Big-endian two's complement in the fewest bytes, e.g. 128 is 00 80.
     */
    public ASN1OutputStream writeInteger(int value) {
        return writeElement(Constants.TAG_INTEGER, BigInteger.valueOf(value).toByteArray());
    }

    public ASN1OutputStream writeOctetString(byte[] value) {
        return writeElement(Constants.TAG_OCTET_STRING, value);
    }

    /**
     * content is the already encoded elements of the sequence.
     */
    public ASN1OutputStream writeSequence(byte[] content) {
        return writeElement(Constants.TAG_SEQUENCE, content);
    }

    public ASN1OutputStream writeSet(byte[] content) {
        return writeElement(Constants.TAG_SET, content);
    }

    /**
     * Appends already encoded bytes as they are.
     */
    public ASN1OutputStream write(byte[] encoded) {
        out.write(encoded, 0, encoded.length);
        return this;
    }

    public byte[] getEncoded() {
        return out.toByteArray();
    }

    private ASN1OutputStream writeElement(int tag, byte[] content) {
        out.write(tag);
        int len = content.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            // Long form: 0x80 | number of length bytes, then the length big-endian.
            int count = 0;
            for (int v = len; v > 0; v >>>= 8) {
                count++;
            }
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                out.write(len >>> (8 * i));
            }
        }
        return write(content);
    }
}
