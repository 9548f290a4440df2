package com.mpaas.mriver.integration.tools.db;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alipay.mobile.framework.MpaasClassInfo;

import w.b;

/**
 * Callbacks that DbHelper forwards from onCreate and onUpgrade, with the old and new version
 * numbers passed unchanged.
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public interface OnDbCreateUpgradeHandler {
    public void onCreate(SQLiteDatabase database, b connectionSource);
    public void onUpgrade(SQLiteDatabase database, b connectionSource, int oldVersion,
                          int newVersion);
}
