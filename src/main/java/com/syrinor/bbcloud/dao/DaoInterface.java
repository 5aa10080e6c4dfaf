/*
 * Generic base for the DAOs: it wraps an ORMLite `Dao` taken from the `DbUtil` cache for the given
 * entity class. Every operation catches `SQLException`, prints the stack trace and reports failure
 * only through its return value: false, or null.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.syrinor.lib.Applications;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public abstract class DaoInterface<T> {
    protected Dao dao;

    /**
     * Falls back to the application-wide context from `Applications`, for callers that have no
     * `Context` of their own.
     */
    public DaoInterface(Class clazz){
        this(Applications.getmApp(), clazz);
    }

    public DaoInterface(Context context, Class clazz) {
        dao = DbUtil.getHelper(context).getDao(clazz);
    }

    /**
     * Unlike the other writes, this returns nothing, so a failed insert is invisible to the
     * caller.
     */
    public void save(T t) {
        try {
            dao.create(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean delete(T t) {
        boolean ret;
        try {
            dao.delete(t);
            ret = true;
        } catch (SQLException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * The int is boxed to an `Integer` id, so this only matches entities whose id field is an
     * integer.
     */
    public boolean delete(int id) {
        boolean ret;
        try {
            dao.deleteById(id);
            ret = true;
        } catch (SQLException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public boolean update(T t) {
        boolean ret;
        try {
            dao.update(t);
            ret = true;
        } catch (SQLException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * A failed query returns null, while a table with no rows returns an empty list, so callers
     * must tell the two apart.
     */
    public List<T> getAll() {
        List<T> ret = null;
        try {
            ret = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The argument itself is passed to `queryForId` as the id value, and the result is cast to `T`
     * without a check.
     */
    public T getById(T t) {
        T ret = null;
        try {
            ret = (T) dao.queryForId(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * True only when ORMLite reports at least one affected row, so a successful statement that
     * changes no rows returns false, just like an error.
     */
    public boolean executeSql(String sql) {
        boolean ret = false;
        try {
            if (dao.executeRawNoArgs(sql) > 0) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
