package com.ant.dt.security.asn1;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads DER elements from a byte array: a one-byte tag, a short or long form length, then the
 * content. Reading past the end throws IOException.
 */
public class ASN1InputStream {
    private final byte[] data;
    private int pos;

    public ASN1InputStream(byte[] data) {
        this.data = data;
    }

    public int readTag() throws IOException {
        return readByte();
    }

    /**
     * Short form is one byte below 0x80; long form 0x8n is followed by n big-endian length bytes.
     */
    public int readLength() throws IOException {
        int first = readByte();
        if (first < 0x80) {
            return first;
        }
        int count = first & 0x7f;
        if (count == 0 || count > 4) {
            throw new IOException("unsupported ASN.1 length form 0x" + Integer.toHexString(first));
        }
        int len = 0;
        for (int i = 0; i < count; i++) {
            len = (len << 8) | readByte();
        }
        if (len < 0) {
            throw new IOException("ASN.1 length too large");
        }
        return len;
    }

    public byte[] readContent(int len) throws IOException {
        if (len < 0 || len > data.length - pos) {
            throw new IOException("ASN.1 content of " + len + " bytes runs past the end");
        }
        byte[] content = Arrays.copyOfRange(data, pos, pos + len);
        pos += len;
        return content;
    }

    /**
     * The bytes not read yet.
     */
    public byte[] remaining() {
        return Arrays.copyOfRange(data, pos, data.length);
    }

    private int readByte() throws IOException {
        if (pos >= data.length) {
            throw new IOException("unexpected end of ASN.1 data");
        }
        return data[pos++] & 0xff;
    }
}
