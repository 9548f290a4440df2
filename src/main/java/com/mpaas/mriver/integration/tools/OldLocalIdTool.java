/*
 * Maps resource paths to local ids that start with "apml" and maps those ids back to paths,
 * keeping two in-memory maps in front of a LocalIdDao. Encoding checks the path-to-id LRU cache,
 * then asks the DAO, and only then derives a new id from the prefix and an MD5 of the path; each
 * result is recorded in both maps and saved through the DAO. Decoding consults only the id-to-path
 * map, and any unknown or unprefixed value comes back unchanged. The one instance comes from
 * get(), and the constructor hands the id-to-path HashMap to the DAO, so both hold the same map.
 */
package com.mpaas.mriver.integration.tools;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.tools.db.LocalIdDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The local id tool can be used for one app to encode/decode to a local-valid-id.
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
class OldLocalIdTool implements APMLocalId {

    /**
    * localid must start with this prefix
    */
    public static final String PREFIX          = "apml";
    private static final String TAG             = "LocalIdTool";
    private        LocalIdDao    mDao;
    /**
     * Id-to-path map read by decodeToPath; the same instance is passed into the LocalIdDao
     * constructor.
     */
    private Map<String, String>  mCache         = new HashMap<>();
    /**
     * Path-to-id map read by encodeToLocalId; with the default size of one per entry it holds at
     * most 1000 paths before evicting the least recently used.
     */
    private LruCache<String, String> mEncodeCache = new LruCache<>(1000);

    private static OldLocalIdTool sTool;

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one instance and one
     * DAO.
     */
    public static synchronized OldLocalIdTool get() {
        if (sTool == null) {
            sTool = new OldLocalIdTool();
        }
        return sTool;
    }

    private OldLocalIdTool() {
        long start = System.currentTimeMillis();
        mDao = new LocalIdDao(mCache);
        RVLogger.d(TAG, "LocalIdTool init time=" + (System.currentTimeMillis() - start));
    }

    /**
   * 根据path查询本地缓存下来的local id.
   * 如果有，则返回该下载资源对应的localid，否则返回null
   *
   */
    private String queryLocalId(String path) {
        long start = System.currentTimeMillis();
        String localId;
        localId = mDao.queryLocalIdByPath(path);
		
        // Only a non-empty id is cached in both directions, so an empty result from the DAO is
        // returned but never cached.
        if (!TextUtils.isEmpty(localId)) {
            mCache.put(localId, path);
            mEncodeCache.put(path, localId);
        }
        RVLogger.d(TAG, " queryLocalId >(local==null)?" + (localId == null) + ", costtime=" + (System.currentTimeMillis() - start));
        return localId;
    }

    private void syncPathLocalId(String path, String localId) {
        if (mEncodeCache == null) {
            RVLogger.d(TAG, " syncPathLocalId encodeCache = null");
            return;
        }
        // Skips the write when the path already maps to this id; the get also marks that entry as
        // recently used.
        if (localId.equals(mEncodeCache.get(path))) {
            return;
        }
        RVLogger.d(TAG, ">>>syncPathLocalId>path=" + path + ",localId=" + localId);
        mEncodeCache.put(path, localId);
    }

    @Override
    public void clean() {
        try {
            if (mCache != null) {
                mCache.clear();
            }
            if (mEncodeCache != null) {
                // Lowers the LRU's maximum size to 1, evicting all but the most recent entry; it
                // stays capped at one entry for later puts.
                mEncodeCache.resize(1);
            }
        } catch (Exception exp) {
            RVLogger.d(TAG, "clean exp= " + exp.toString());
        }

    }

    /**
     * 根据local id查询对应的path，查询不到时返回原值.
     *
     */
    @Override
    public String decodeToPath(String localId) {
        if (localId == null) {
            return null;
        }
        RVLogger.d(TAG, "decodeToPath>localId = " + localId);
        int fromType;
        String path;
        if (isLocalIdRes(localId)) {
            //cache
            path = mCache.get(localId);
            if (path != null) {
                mDao.save(localId, path);
                syncPathLocalId(path, localId);
                fromType = 1;
            } else {
                path = localId;
                fromType = 2;
            }
        } else {
            path = localId;
            fromType = 1;
        }
        RVLogger.d(TAG, "decodeToPath>path = " + path + "  fromType = " + fromType);
        return path;
    }

    /**
     * 系统主动调用方法，根据下载下来的原始资源地址获取为其生成的local id
     * 缓存和数据库中都查询不到的时候会生成新的local id并保存映射
     *
     */
    @Override
    public String encodeToLocalId(String path) {
        if (path == null) {
            return null;
        }
        RVLogger.d(TAG, ">encodeToLocalId path:" + path);
        // An empty path or a value already carrying the prefix is returned unchanged, so encoding
        // an existing id never nests the prefix.
        if (TextUtils.isEmpty(path) || path.startsWith(PREFIX)) {
            //invalid url
            return path;
        }
        //step 1. query local id from cache.
        String localId = mEncodeCache.get(path);
		
        //step 2. query local id from db.
        if (localId == null) {
            localId = queryLocalId(path);
        }
        // True when the id came from the LRU cache or from the DAO, false when it must be
        // generated below.
        boolean fromCache = localId != null;
        //step 3. generate local id
        if (localId == null) {
            // MD5 gives the same result for the same input, so a path encodes to the same id in
            // any session even if both caches were cleared.
            localId = PREFIX + MD5Util.getMD5String(path);
            //step 4. save mapping info
            mCache.put(localId, path);
            mEncodeCache.put(path, localId);
        }

        RVLogger.d(TAG, "encodeToLocalId>localId = " + localId + " fromCache=" + fromCache);
        // Saved on every successful call, including cache hits, not only when a new id was
        // generated.
        mDao.save(localId, path);
        return localId;
    }

    @Override
    public boolean isLocalIdRes(String url) {
        // Case-sensitive check, so "APML..." is not treated as a local id.
        return !TextUtils.isEmpty(url) && url.startsWith(PREFIX);
    }

    public void saveId(String localId) {
        RVLogger.d(TAG, "saveId=>" + localId);
        saveIdWithPath(null, localId);
    }
 
    /**
     * Rejects ids without the prefix with an IllegalArgumentException before touching any map.
     */
    @Override
    public void saveIdWithPath(String path, String localId) {
        if (TextUtils.isEmpty(localId) || !localId.startsWith(PREFIX)) {
            throw new IllegalArgumentException("localId is error");
        }
        boolean isEmptyPath = TextUtils.isEmpty(path);
        RVLogger.d(TAG, "saveIdWithPath localId=" + localId + ", path=" + path + " isEmptyPath=" + isEmptyPath);
        // LruCache does not accept null keys
        if (path != null) {
            mEncodeCache.put(path, localId);
        }
        // A null path is still stored here; decodeToPath then reads null for this id and returns
        // the id itself.
        mCache.put(localId, path);
        mDao.save(localId, path);
    }

    public void setConfig(LocalIdDao.Config config) {
        mDao.setConfig(config);
    }
}
