package com.alipay.android.iot.security.api;

/**
 * Arguments map by position to the implementation's table, key and value. Category is the table,
 * annotation is the key and record is the value.
 */
public interface StorageInterface {

    /**
     * @return true if TEE(CA) is available
     */
    boolean isTeeAvailable();

    /**
     * @return ta version
     */
    String getTaVersion();

    /**
     * Table for category
     * Key for official annotation of the record
     * Value for record
     */
    boolean save(String category, String annotation, String record);

    /**
     *
     * @param category the category of record
     * @param annotation key to indicate which record
     */
    String get(String category, String annotation);

    /**
     *
     * @param category category of record to remove
     * @param annotation annotation of record to remove
     */
    boolean remove(String category, String annotation);
}
