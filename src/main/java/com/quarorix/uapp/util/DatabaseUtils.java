/*
 * Static pass-throughs to the application's SQLite database and greenDAO session, plus AbstractDao
 * table calls, so callers need no application reference.
 */
package com.quarorix.uapp.util;

import android.database.sqlite.SQLiteDatabase;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.dao.DaoSession;

import java.util.List;

public class DatabaseUtils {
    public static <T, K> void clearTable(de.greenrobot.dao.AbstractDao<T, K> daoAccess) {
        daoAccess.deleteAll();
    }

    public static <T, K> List<T> queryList(de.greenrobot.dao.AbstractDao<T, K> daoAccess, String sql,
                                           String... params) {
        // sql is the clause that queryRaw appends to the DAO's own SELECT, with params bound to
        // its ? placeholders.
        return daoAccess.queryRaw(sql, params);
    }

    public static SQLiteDatabase getDatabase() {
        return UAppApplication.getInstance().getDatabase();
    }

    public static DaoSession getDaoSession() {
        return UAppApplication.getInstance().getDaoSession();
    }
}
