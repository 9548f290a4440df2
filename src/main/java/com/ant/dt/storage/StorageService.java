/*
 * Contract for a string key-value store; each change reports success as a boolean.
 */
package com.ant.dt.storage;

public interface StorageService {
    boolean insert(String key, String value);
    boolean delete(String key);
    boolean update(String key, String value);
    String query(String key);
}
