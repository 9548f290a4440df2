package com.mpaas.mriver.jsapi.util.filetype;

import java.util.ArrayList;
import java.util.List;

/**
 * A matcher over a list of types: the first type whose test passes.
 */
public class BaseMatcher implements IFileTypeMatcher {

    protected final List<FileType> fileTypes = new ArrayList<>();

    @Override
    public FileType matcher(byte[] data) {
        for (FileType type : fileTypes) {
            if (type.matches(data)) {
                return type;
            }
        }
        return null;
    }
}
