/*
 * Gives the app one shared entry point for reading and changing digital key rows through
 * DkDatabaseHelper's DAO on the file iotauth-dk.db. Lookups filter on the userId column.
 * getEvreZaList also checks each row's key material and removes the rows that fail, so listing
 * keys can delete them.
 */
package com.ant.dt.digitalkey.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.ant.dt.logger.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

@Keep
public class EvreZaDBDao {
    private static volatile EvreZaDBDao sInstance;
    private static DkDatabaseHelper DBHELPER;
    /**
     * The context from the first getDao call is kept for good and used when getEvreZaList removes
     * keys; later contexts are ignored.
     */
    private              Context           mContext;

    private EvreZaDBDao(Context context) {
        mContext = context;
        // The static helper is set only here, which runs once, so every method shares the helper
        // that getHelper returns.
        DBHELPER = DkDatabaseHelper.getHelper(context, "iotauth-dk.db");
    }

    public static EvreZaDBDao getDao(Context context) {
        if (sInstance == null) {
            synchronized (EvreZaDBDao.class) {
                if (sInstance == null) {
                    sInstance = new EvreZaDBDao(context);
                }
            }
        }
        return sInstance;
    }

    public boolean createOrUpdate(EvreZa evreZa) {
        try {
            BaseDaoImpl dao = (BaseDaoImpl) DBHELPER.getDkDao();
            CreateOrUpdateStatus createOrUpdateStatus = dao.createOrUpdate(evreZa);
            // Counts as success if ORMLite reports either an insert or an update; SQL errors are
            // logged and give false.
            return createOrUpdateStatus.isCreated() || createOrUpdateStatus.isUpdated();
        } catch (SQLException e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint",
                    "[" + Thread.currentThread().getId() + "] " + Log.getStackTraceString(e), "dt_dk");
        }
        return false;
    }

    public boolean delete(EvreZa evreZa) {
        try {
            BaseDaoImpl dao = (BaseDaoImpl) DBHELPER.getDkDao();
            // Deletes by the record's generated id, so a record whose id matches no row gives
            // false.
            int deleteCount = dao.delete(evreZa);
            return deleteCount > 0;
        } catch (SQLException e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint",
                    "[" + Thread.currentThread().getId() + "] " + Log.getStackTraceString(e), "dt_dk");
        }
        return false;
    }

    public boolean deleteUserDigitalKeys(String userId) throws SQLException {
        BaseDaoImpl dao = (BaseDaoImpl) DBHELPER.getDkDao();
        QueryBuilder queryBuilder = dao.queryBuilder();
        Where where = queryBuilder.where();
        where.eq(EvreZa.COL_USER_ID,userId);
        // Loads every row of the user and deletes them as one collection; true comes back even
        // when nothing matched, and SQL errors reach the caller.
        dao.delete(queryBuilder.query());
        return true;
    }

    public EvreZa getEvreZa(String userId, String keyId) throws SQLException {
        // An empty userId gives null before any query; otherwise the first row that matches both
        // values is returned, or null if none does.
        if(TextUtils.isEmpty(userId)) {
            return null;
        }
        BaseDaoImpl dao = (BaseDaoImpl) DBHELPER.getDkDao();
        QueryBuilder queryBuilder = dao.queryBuilder();
        Where where = queryBuilder.where();
        where.eq(EvreZa.COL_USER_ID,userId);
        where.and();
        where.eq(EvreZa.COL_KEY_ID,keyId);
        return (EvreZa) queryBuilder.queryForFirst();
    }

    public List<EvreZa> getEvreZaList(String userId,String masterUserId) throws SQLException {
        List<EvreZa> list = new ArrayList<>();
        if(TextUtils.isEmpty(masterUserId)){
            return list;
        }
        BaseDaoImpl dao = (BaseDaoImpl) DBHELPER.getDkDao();
        QueryBuilder queryBuilder = dao.queryBuilder();
        Where where = queryBuilder.where();
        where.eq(EvreZa.COL_USER_ID,masterUserId);
        List<EvreZa> rows = queryBuilder.query();

        //验证每个key的有效性，有效的返回，缺失信息的删除
        for (EvreZa evreZa : rows) {
            if (evreZa.checkValidity(userId)) {
                list.add(evreZa);
            } else {
                Logger.info("dt_dk_digital_key", "dt_dk_digital_key",
                        "[" + Thread.currentThread().getId() + "] 本地钥匙缺失信息，删除钥匙：" + evreZa.getKeyId(),
                        "dt_dk");
                // Removes the invalid row's private key, session key and row with the context kept
                // at construction; the result of remove does not change the returned list.
                evreZa.remove(userId,mContext);
            }
        }
        return list;

    }
}
