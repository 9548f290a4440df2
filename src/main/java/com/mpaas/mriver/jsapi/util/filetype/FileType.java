package com.mpaas.mriver.jsapi.util.filetype;

/**
 * A file type: its MIME type, its usual extension, and the test of a file's leading bytes.
 */
public class FileType {

    public interface IFileTypeMatcher {
        boolean matcher(byte[] data);
    }

    private final String mime;
    private final String ext;
    private final IFileTypeMatcher matcher;

    public FileType(String mime, String ext, IFileTypeMatcher matcher) {
        this.mime = mime;
        this.ext = ext;
        this.matcher = matcher;
    }

    public String getMime() {
        return mime;
    }

    boolean matches(byte[] data) {
        return matcher != null && matcher.matcher(data);
    }
}
