package com.veltanex.nanyang.merchants.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the app's schema: opens the database with its tables and makes DaoSessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both SQLiteOpenHelper and AbstractDaoMaster. Raising it makes SQLiteOpenHelper call
     * onUpgrade, which here does nothing, so existing tables would stay as they are.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of all DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SessUserDao.createTable(db, ifNotExists);
        HttpResponseDao.createTable(db, ifNotExists);
    }

    /**
     * Creates the tables when the database file is new. There is one schema version so far, so
     * there is nothing to upgrade.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // On a fresh file the tables cannot exist yet, so no IF NOT EXISTS is needed.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered here, or its config is missing from daoConfigMap for the
        // sessions.
        registerDaoClass(SessUserDao.class);
        registerDaoClass(HttpResponseDao.class);
    }

    public DaoSession newSession() {
        // Session scope: the same row read twice within one session gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
