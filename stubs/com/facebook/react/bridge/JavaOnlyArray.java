// Stand-in for React Native's JavaOnlyArray: a ReadableArray kept in a plain Java list.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaOnlyArray implements ReadableArray {
    private final List<Object> values;

    private JavaOnlyArray(List<Object> values) {
        this.values = values;
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(new ArrayList<>(Arrays.asList(values)));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    /**
     * Reads only strings and nulls; React Native's JavaOnlyArray also has getInt, getDouble,
     * getBoolean, getMap and getArray.
     */
    @Nullable
    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    /** A copy of the items. */
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
