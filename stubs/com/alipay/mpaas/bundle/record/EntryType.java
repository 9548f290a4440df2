// Stand-in for the mPaaS bundle tool's EntryType: the kind of one entry of a bundle zip.
package com.alipay.mpaas.bundle.record;

public enum EntryType {
    DIRECTORY,
    ZIP,
    SEVEN_Z,
    FILE
}
