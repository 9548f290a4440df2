/*
 * Extends OrmLite's SQLite open helper and hands database creation and version upgrades to an
 * optional OnDbCreateUpgradeHandler. Only the two public constructors can be called; both chain to
 * a private one that passes a null CursorFactory, so the default cursors are used. The remaining
 * private constructors accept an OrmLite config from a raw resource id, a file or a stream. With
 * no handler, both creation and upgrade do nothing.
 */
package com.mpaas.mriver.integration.tools.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import android.database.sqlite.SQLiteDatabase;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import com.j256.ormlite.support.ConnectionSource;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class DbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Null when built with the three-argument constructor; onCreate and onUpgrade check for that.
     */
    private OnDbCreateUpgradeHandler mHandler;

    /**
     * @param context The android context. Can be the activity or the like.
     * @param databaseName The name of the database we are opening.
     * @param databaseVersion The version of the current database so we can
     *        know when to upgrade.
     */
    public DbHelper(Context context, String databaseName, int databaseVersion) {
        this(context, databaseName, databaseVersion, null);
    }

    public DbHelper(Context context, String databaseName, int databaseVersion, OnDbCreateUpgradeHandler handler) {
        // The handler is assigned after super() returns; SQLiteOpenHelper defers onCreate and
        // onUpgrade until a database is first opened, so it is normally set in time.
        this(context, databaseName, null, databaseVersion);
        mHandler = handler;
    }

    private DbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    private DbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                               int databaseVersion, int configFileId) {
        // The raw resource id is turned into a stream first; a null stream stops construction with
        // IllegalStateException.
        super(context, databaseName, factory, databaseVersion,
                openRawResource(context, configFileId));
    }

    private DbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                                               int databaseVersion, File configFile) throws FileNotFoundException {
        super(context, databaseName, factory, databaseVersion,
                openConfigFile(configFile));
    }

    private DbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
                     int databaseVersion, InputStream configInputStream) {
        super(context, databaseName, factory, databaseVersion, configInputStream);
    }

    /**
     * No per-connection settings are applied before creation or upgrade.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {

    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        if (mHandler != null) {
            mHandler.onCreate(database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        // The old and new versions are passed through unchanged; this class runs no migration of
        // its own.
        if (mHandler != null) {
            mHandler.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
    }

    private static InputStream openRawResource(Context context, int configFileId) {
        InputStream stream = context.getResources().openRawResource(configFileId);
        if (stream == null) {
            throw new IllegalStateException("Could not find object config file with id "
                    + configFileId);
        }
        return stream;
    }

    private static InputStream openConfigFile(File file) {
        try {
            // A null file yields a null stream; a file that cannot be opened becomes an
            // IllegalArgumentException carrying the original exception.
            return (file == null ? null : new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("Could not open config file " + file, e);
        }
    }
}
