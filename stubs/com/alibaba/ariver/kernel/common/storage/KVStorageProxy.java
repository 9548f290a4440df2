// Stand-in for the Ariver kernel's KVStorageProxy: key-value storage per storage id.
package com.alibaba.ariver.kernel.common.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface KVStorageProxy extends Proxiable {
    void clear(String storageId);

    String getString(String storageId, String key);

    void putString(String storageId, String key, String value);

    void remove(String storageId, String key);
}
