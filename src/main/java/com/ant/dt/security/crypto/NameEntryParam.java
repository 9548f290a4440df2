/*
 * One name entry for a CSR request: a type string and its value.
 */
package com.ant.dt.security.crypto;

public class NameEntryParam {

    public final String type;
    public final String value;

    public NameEntryParam(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
