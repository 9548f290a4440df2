/*
 * Recognises image formats by fixed byte values at known offsets. The private constructor adds one
 * FileType per format, each pairing a MIME type and extension with an anonymous check, to the
 * fileTypes list inherited from BaseMatcher; one shared instance is exposed through the holder.
 * Every check first tests for null and for enough length to read the highest index it compares, so
 * short input simply fails to match rather than throwing.
 */
package com.mpaas.mriver.jsapi.util.filetype;

public class ImageMatcher extends BaseMatcher {

    public static class SingletonHolder {
        private static final ImageMatcher instance = new ImageMatcher();

        private SingletonHolder() {
        }

        public static ImageMatcher getInstance() {
            return instance;
        }
    }

    public static ImageMatcher newInstance() {
        return SingletonHolder.getInstance();
    }

    private ImageMatcher() {
        fileTypes.add(new FileType("image/jpeg", "jpg", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                // Compares the first three bytes, so data.length > 2 guarantees indices 0 to 2
                // exist; a two-byte array returns false.
                return null != data && data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8 && data[2] == (byte) 0xFF;
            }
        }));
        fileTypes.add(new FileType("image/jp2", "jp2", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                // The longest signature here: thirteen bytes, indices 0 to 12, hence the length >
                // 12 guard.
                return null != data && data.length > 12 && data[0] == (byte) 0x00 && data[1] == (byte) 0x00 && data[2] == (byte) 0x00 && data[3] == (byte) 0x0C && data[4] == (byte) 0x6A && data[5] == (byte) 0x50 && data[6] == (byte) 0x20 && data[7] == (byte) 0x20 && data[8] == (byte) 0x0D && data[9] == (byte) 0x0A && data[10] == (byte) 0x87 && data[11] == (byte) 0x0A && data[12] == (byte) 0x00;
            }
        }));
        fileTypes.add(new FileType("image/png", "png", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                return null != data && data.length > 3 && data[0] == (byte) 0x89 && data[1] == (byte) 0x50 && data[2] == (byte) 0x4E && data[3] == (byte) 0x47;
            }
        }));
        fileTypes.add(new FileType("image/gif", "gif", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                return null != data && data.length > 2 && data[0] == (byte) 0x47 && data[1] == (byte) 0x49 && data[2] == (byte) 0x46;
            }
        }));
        fileTypes.add(new FileType("image/webp", "webp", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                // Only bytes 8 to 11 are compared; the first eight bytes are not checked, so any
                // data with these four bytes at that offset matches.
                return null != data && data.length > 11 && data[8] == (byte) 0x57 && data[9] == (byte) 0x45 && data[10] == (byte) 0x42 && data[11] == (byte) 0x50;
            }
        }));
        fileTypes.add(new FileType("image/x-canon-cr2", "cr2", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                return isCr2(data);
            }
        }));
        fileTypes.add(new FileType("image/tiff", "tif", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                // Shares its four-byte header patterns with the CR2 check, so the trailing !isCr2
                // keeps a CR2 file from also matching here; the length > 10 guard mirrors the one
                // isCr2 applies.
                return (null != data && data.length > 10) && ((data[0] == 73 && data[1] == 73 && data[2] == 42 && data[3] == 0) || (data[0] == 77 && data[1] == 77 && data[2] == 0 && data[3] == 42)) && !isCr2(data);
            }
        }));
        fileTypes.add(new FileType("image/bmp", "bmp", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                // Only two bytes are tested, the shortest signature here.
                return null != data && data.length > 1 && data[0] == 66 && data[1] == 77;
            }
        }));
        fileTypes.add(new FileType("image/vnd.ms-photo", "jxr", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                // Its first two bytes equal the little-endian TIFF pattern (0x49 is 73), but the
                // third byte 0xBC differs from 42, so the two checks never both succeed.
                return (null != data && data.length > 2 && data[0] == (byte) 0x49 && data[1] == (byte) 0x49 && data[2] == (byte) 0xBC);
            }
        }));
        fileTypes.add(new FileType("image/vnd.adobe.photoshop", "psd", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                return null != data && data.length > 3 && data[0] == (byte) 0x38 && data[1] == (byte) 0x42 && data[2] == (byte) 0x50 && data[3] == (byte) 0x53;
            }
        }));
        fileTypes.add(new FileType("image/vnd.microsoft.icon", "ico", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                return null != data && data.length > 3 && data[0] == (byte) 0x00 && data[1] == (byte) 0x00 && data[2] == (byte) 0x01 && data[3] == (byte) 0x00;
            }
        }));
        fileTypes.add(new FileType("image/vnd.dwg", "dwg", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                return null != data && data.length > 3 && data[0] == (byte) 0x41 && data[1] == (byte) 0x43 && data[2] == (byte) 0x31 && data[3] == (byte) 0x30;
            }
        }));
        fileTypes.add(new FileType("image/x-exr", "exr", new FileType.IFileTypeMatcher() {
            @Override
            public boolean matcher(byte[] data) {
                return null != data && data.length > 3 && data[0] == (byte) 0x76 && data[1] == (byte) 0x2F && data[2] == (byte) 0x31 && data[3] == (byte) 0x01;
            }
        }));
    }

    /**
     * Public so other checks, such as the TIFF one, can exclude CR2 data.
     */
    public static boolean isCr2(byte[] data) {
        return matchesCr2Signature(data);
    }

    private static boolean matchesCr2Signature(byte[] data) {
        // Index 10 is the highest byte read, so arrays of 10 bytes or fewer are rejected up front.
        if (null == data || data.length <= 10) {
            return false;
        }
        // Requires one of the two four-byte header patterns also used by TIFF, plus three further
        // bytes at offsets 8 to 10; both parts must hold.
        return ((data[0] == (byte) 0x49 && data[1] == (byte) 0x49 && data[2] == (byte) 42 && data[3] == (byte) 0) ||
                (data[0] == (byte) 0x4D && data[1] == (byte) 0x4D && data[2] == (byte) 0 && data[3] == (byte) 42)) &&
                data[8] == (byte) 0x43 && data[9] == (byte) 0x52 && data[10] == (byte) 2;
    }
}
