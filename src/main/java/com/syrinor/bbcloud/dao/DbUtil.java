/*
 * Single SQLite open helper for the app, built on ORMLite: it creates seven entity tables plus two
 * delete triggers, and it caches one `Dao` per class. The triggers cascade deletions down the
 * folder tree, and `onOpen` turns on recursive triggers on each connection so that the cascade
 * reaches every depth.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SynchronizingInfo;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DbUtil extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "zcyx";
    /**
     * When an installed database has a lower version than this, `onUpgrade` runs on open.
     */
    private static final int DB_VERSION = 8;

    private static DbUtil instance;
    /**
     * Keyed by simple class name, so two entity classes with the same simple name in different
     * packages would share one entry.
     */
    private Map<String, Dao> daos = new HashMap<>();
    /**
     * Deleting a folder removes its direct child folders and files; with recursive triggers, each
     * child folder's deletion fires this again. Example: deleting A, which contains folder B,
     * which holds file f, deletes B and A's files, then B's deletion deletes f.
     */
    private static final String TRIGGLE_ON_FOLDER = "CREATE TRIGGER ON_FOLDER_DELETED"
            +" AFTER DELETE ON [tb_folder] "
            +"BEGIN "
            +"DELETE FROM tb_folder WHERE parentFolderId = old.FolderId;"
            +"DELETE FROM tb_file WHERE parentFolderId = old.FolderId; "
            +"END";

    /**
     * Deleting a root removes the folders and files whose `parentFolderId` equals the root's `Id`,
     * and those folder deletions then fire `ON_FOLDER_DELETED` in turn.
     */
    private static final String TRIGGLE_ON_ROOT = "CREATE TRIGGER ON_ROOT_DELETED"
            +" AFTER DELETE ON [tb_rootfolder] "
            +" BEGIN "
            +"DELETE FROM tb_folder WHERE parentFolderId = old.Id;"
            +"DELETE FROM tb_file WHERE parentFolderId = old.Id; "
            +"END";

    private DbUtil(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps recursive triggers off by default for each connection; without this line,
        // only the direct children of a deleted folder would go.
        db.execSQL("PRAGMA recursive_triggers = ON");
    }

    /**
     * The tables are created before the triggers, because a trigger cannot be created on a table
     * that does not exist yet; any `SQLException` stops the remaining steps and is only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            LogUtil.d("DB create table...............");
            TableUtils.createTable(connectionSource, Owner.class);
            TableUtils.createTable(connectionSource, RootFolder.class);
            TableUtils.createTable(connectionSource, ZCYXFolder.class);
            TableUtils.createTable(connectionSource, ZCYXFile.class);
            TableUtils.createTable(connectionSource, SynchronizingInfo.class);
            TableUtils.createTable(connectionSource, UploadFile.class);
            TableUtils.createTable(connectionSource, ZCYXMessage.class);
            db.execSQL(TRIGGLE_ON_ROOT);
            db.execSQL(TRIGGLE_ON_FOLDER);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the old version, this only tries to add the `IsSubfolder` column, and any error,
     * such as the column already existing, is swallowed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            LogUtil.d("DB update table...............");
            db.execSQL("ALTER TABLE 'tb_rootfolder' ADD 'IsSubfolder' SMALLINT");
        } catch (Exception e) {
        }
        LogUtil.d("DB update table over...............");
    }

    /**
     * The application context is stored so that the helper does not hold an activity; only the
     * context from the first call is ever used.
     */
    public static synchronized DbUtil getHelper(Context context) {
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (DbUtil.class) {
                if (instance == null) {
                    instance = new DbUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * A failed `super.getDao` stores null under the name, and since null is treated like a cache
     * miss, the next call retries.
     */
    @Override
    public synchronized Dao getDao(Class clazz) {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            try {
                dao = super.getDao(clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            daos.put(className, dao);
        }
        return dao;
    }

    public void executeSql(String sql) throws SQLException {
        // Runs on the static instance's writable database, not necessarily on `this`.
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }
}
