/*
 * Identifies a file's type from the magic bytes at its start. The File overload reads at most
 * DEFAULT_READ_SIZE bytes and hands them to the byte-array overload, which asks each registered
 * matcher in list order and returns the first non-null FileType. One shared instance holds the
 * matcher list, which the private constructor fills with the image matcher only.
 */
package com.mpaas.mriver.jsapi.util.filetype;

import androidx.annotation.Keep;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@Keep
public class FileMatcher {

    public static final int DEFAULT_READ_SIZE = 10240;

    private final ArrayList<IFileTypeMatcher> matchers = new ArrayList<>();

    private void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static class SingletonHolder {
        private static final FileMatcher instance = new FileMatcher();

        private SingletonHolder() {
        }

        public static FileMatcher getInstance() {
            return instance;
        }
    }

    public static FileMatcher newInstance() {
        return SingletonHolder.getInstance();
    }

    private FileMatcher() {
        matchers.add(ImageMatcher.newInstance());
        //add as other Matcher ...
    }

    /**
     * 获取文件类型, 注意 由于需要读文件, 需要异步处理;
     * @param file 文件
     * @return 文件类型
     */
    public FileType matcher(File file) {
        // Null, missing, unreadable and zero-length files all give the "empty" type without
        // opening a stream.
        if (null == file || !file.exists() || !file.canRead() || file.length() <= 0) {
            return new FileType("empty", "", null);
        }

        int readLen;
        byte[] buffer;
        // Only the head is needed: a 500-byte file gets a 500-byte buffer, a 20000-byte file a
        // 10240-byte one.
        if (file.length() < DEFAULT_READ_SIZE) {
            readLen = (int) file.length();
        } else {
            readLen = DEFAULT_READ_SIZE;
        }
        buffer = new byte[readLen];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // A single read may fill less than the buffer; the copy below trims to the bytes
            // actually read, so the matchers' length checks see only real data.
            int actualLen = in.read(buffer);
            if (actualLen <= 0) {
                return new FileType("empty", "", null);
            }
            byte[] content;
            if (actualLen < buffer.length) {
                content = Arrays.copyOf(buffer, actualLen);
            } else {
                content = buffer;
            }
            return matcher(content);
        } catch (IOException e) {
            //ignore
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 根据文件头魔数, 按照 {@link #matchers} 顺序, 逐一与文件内容匹配, 获取文件类型
     * @param data 文件内容
     * @return 文件类型
     */
    public FileType matcher(byte[] data) {
        for (IFileTypeMatcher matcher : matchers) {
            FileType result = matcher.matcher(data);
            if (null != result) {
                return result;
            }
        }
        // No matcher claimed the data, so the type is "unknown" with an empty extension.
        return new FileType("unknown", "", null);
    }
}
