/*
 * Opens one process-wide OrmLite database file, expression_cache.db, which holds the
 * ExpressionCacheInfo table, and hands out a single cached Dao for it. Callers go through
 * getInstance and then getExpressionDao. Both are synchronized, so concurrent first calls still
 * build just one helper and one Dao. Failures to create or upgrade the table surface as unchecked
 * RuntimeExceptions that wrap the SQLException.
 */
package com.lorleno.cache.expressioncache;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorleno.app.LorleNoApplication;

import java.sql.SQLException;

/** The device database of picture expressions (OrmLite). */
public class ExpressionSqliteHelper extends OrmLiteSqliteOpenHelper {
    private static ExpressionSqliteHelper instance;
    private Dao<ExpressionCacheInfo, Integer> expressionDao;

    private ExpressionSqliteHelper() {
        // Passing the application context keeps the long-lived singleton from holding an Activity.
        // Version 1 means onUpgrade runs only after this number is raised above the one a device
        // has stored.
        super(LorleNoApplication.getAppContext(), "expression_cache.db", null, 1);
    }

    public static synchronized ExpressionSqliteHelper getInstance() {
        if (instance == null) {
            instance = new ExpressionSqliteHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ExpressionCacheInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Dropping with ignoreErrors set to true and then recreating discards every cached
            // expression row on any version change. No data is migrated.
            TableUtils.dropTable(connectionSource, ExpressionCacheInfo.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public synchronized Dao<ExpressionCacheInfo, Integer> getExpressionDao() {
        if (expressionDao == null) {
            try {
                // getDao runs only on the first request; every later call returns this same Dao.
                expressionDao = getDao(ExpressionCacheInfo.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return expressionDao;
    }
}
