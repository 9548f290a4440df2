// Stand-in for the mPaaS bundle tool's ZipEntryRecord: what a zip entry held (kind, name, time,
// CRC, sizes, method, flag, extra field, MD5, comment), so that zipping again can rebuild it.
package com.alipay.mpaas.bundle.record;

import okio.ByteString;

public final class ZipEntryRecord {
    public EntryType entryType;
    public String name;
    public long mtime;
    public Long crc;
    public Long size;
    public long csize;
    public Integer method;
    public Integer flag;
    public ByteString extra;
    public String md5;
    public String comment;
}
