/*
 * Stores pairs of image paths in a local database table through an ORMLite DAO taken from the
 * ExpressionSqliteHelper singleton, with static helpers to list, look up, upsert and delete rows.
 * save calls getFromCache first so that a row with the same normal icon path is updated instead of
 * a second row being added, and it stamps an expiry one day ahead. Errors are caught and printed,
 * so callers get null or false rather than an exception.
 */
package com.lorleno.cache.expressioncache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class ExpressionCacheManager {

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public static List<ExpressionCacheInfo> getAll() {
        Dao<ExpressionCacheInfo, Integer> dao = ExpressionSqliteHelper.getInstance().getExpressionDao();
        List<ExpressionCacheInfo> infos = null;
        try {
            infos = dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Matches on the normalIconPath column only and does not check the expiry date. With several
     * matching rows, queryForFirst returns just one of them; no match, or any error, gives null.
     */
    public static ExpressionCacheInfo getFromCache(String normalUrl) {
        ExpressionCacheInfo expressionCacheInfo = null;
        try {
            Dao<ExpressionCacheInfo, Integer> dao = ExpressionSqliteHelper.getInstance().getExpressionDao();
            expressionCacheInfo = dao.queryBuilder().where().eq("normalIconPath", normalUrl).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expressionCacheInfo;
    }

    public static boolean save(String bigUrl, String normalUrl) {
        try {
            Dao<ExpressionCacheInfo, Integer> dao = ExpressionSqliteHelper.getInstance().getExpressionDao();
            // If this lookup fails it returns null, and a new row is then created for a path that
            // may already be stored.
            ExpressionCacheInfo cache = getFromCache(normalUrl);
            if (cache == null) {
                cache = new ExpressionCacheInfo();
            }

            cache.setNormalIconPath(normalUrl);
            cache.setBigIconPath(bigUrl);
            // expires one day from now
            cache.setExpiredDate(new Date().getTime() + 1000 * 60 * 60 * 24);
            Dao.CreateOrUpdateStatus operation = dao.createOrUpdate(cache);
            int linesChanged = operation.getNumLinesChanged();
            if (linesChanged > 0) {
                Log.i("ExpressionCacheManager", "操作成功~");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ExpressionCacheManager","操作异常~");
        }
        return false;
    }

    /**
     * Returns true whenever no SQLException is thrown, even if no row matched, because the count
     * returned by delete is ignored.
     */
    public static boolean delete(ExpressionCacheInfo expressionCacheInfo) {
        Dao<ExpressionCacheInfo, Integer> dao = ExpressionSqliteHelper.getInstance().getExpressionDao();
        try {
            dao.delete(expressionCacheInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
