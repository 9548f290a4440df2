// Stand-in for the mPaaS bundle tool's ZipFileRecord: a zip's entries in order, its comment,
// MD5 and compression level.
package com.alipay.mpaas.bundle.record;

import java.util.List;

public final class ZipFileRecord {
    public List<ZipEntryRecord> records;
    public String comment;
    public String md5;
    public int level = -1;
}
