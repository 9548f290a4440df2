package com.mpaas.mriver.jsapi.util.filetype;

/**
 * Tells a file's type from its leading bytes, or null when it knows none of them.
 */
public interface IFileTypeMatcher {
    FileType matcher(byte[] data);
}
