/*
 * OrmLite maps this row class to the expression_cache table of ExpressionSqliteHelper's database.
 * No constructor is declared, so OrmLite uses the implicit no-argument one when it builds rows
 * from a query.
 */
package com.lorleno.cache.expressioncache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A picture expression kept on this device: its small and big picture and when it expires. */
@DatabaseTable(tableName = "expression_cache")
public class ExpressionCacheInfo {
    /**
     * Stays 0 until OrmLite's create call fills it with the key the database generates. No getter
     * exposes it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "normalIconPath")
    private String normalIconPath;
    @DatabaseField
    private String bigIconPath;
    @DatabaseField
    private long expiredDate;

    public String getNormalIconPath() {
        return normalIconPath;
    }

    public void setNormalIconPath(String normalIconPath) {
        this.normalIconPath = normalIconPath;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public void setBigIconPath(String bigIconPath) {
        this.bigIconPath = bigIconPath;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }
}
