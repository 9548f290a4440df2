/*
 * Callbacks DbHelper forwards from its create and upgrade hooks, giving implementers the SQLite
 * database, the OrmLite connection source and, for upgrades, both schema versions.
 */
package com.mpaas.mriver.integration.tools.db;

import android.database.sqlite.SQLiteDatabase;
import com.alipay.mobile.framework.MpaasClassInfo;

import com.j256.ormlite.support.ConnectionSource;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public interface OnDbCreateUpgradeHandler {
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion);
}
