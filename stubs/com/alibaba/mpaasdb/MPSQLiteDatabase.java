// Stand-in for mPaaS's MPSQLiteDatabase: the platform's SQLite database under mPaaS's wrapper.
package com.alibaba.mpaasdb;

import android.database.sqlite.SQLiteDatabase;

public class MPSQLiteDatabase {
    private final SQLiteDatabase database;

    public MPSQLiteDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }
}
