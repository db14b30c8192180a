/*
 * Maps SessUser objects to the SESS_USER table and back, using four columns in a fixed order: id,
 * headerPic, loginName and nickName. Properties gives those ordinals and column names for queries,
 * and createTable and dropTable build the DDL. bindValues writes an entity into a reused
 * statement, while readKey and both readEntity forms read the same ordinals from a cursor starting
 * at a given offset. After an insert, the new row id is written back into the entity.
 */
package com.veltanex.nanyang.merchants.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SESS_USER".
*/
public class SessUserDao extends AbstractDao<SessUser, Long> {

    public static final String TABLENAME = "SESS_USER";

    /**
     * Properties of entity SessUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; bindValues and the cursor readers follow this same index
         * order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property HeaderPic = new Property(1, Integer.class, "headerPic", false, "HEADER_PIC");
        public final static Property LoginName = new Property(2, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
    }


    public SessUserDao(DaoConfig config) {
        super(config);
    }
    
    public SessUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'SESS_USER' (...),
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SESS_USER' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'HEADER_PIC' INTEGER," + // 1: headerPic
                "'LOGIN_NAME' TEXT NOT NULL ," + // 2: loginName
                "'NICK_NAME' TEXT NOT NULL );"); // 3: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SESS_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SessUser entity) {
        // The statement is reused, so clearing it first makes a null id or headerPic bind as SQL
        // NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are one-based, so column ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }
 
        Integer headerPic = entity.getHeaderPic();
        if (headerPic != null) {
            stmt.bindLong(2, headerPic);
        }
        // Unlike id and headerPic, these two are bound without a null check; both columns are
        // declared NOT NULL.
        stmt.bindString(3, entity.getLoginName());
        stmt.bindString(4, entity.getNickName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SessUser readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: with offset 3, id is read from
        // column 3 and nickName from column 6. A NULL id or headerPic becomes null rather than 0.
        SessUser entity = new SessUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // headerPic
            cursor.getString(offset + 2), // loginName
            cursor.getString(offset + 3) // nickName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SessUser entity, int offset) {
        // Uses the same column mapping as the constructor form, but overwrites the fields of an
        // existing entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeaderPic(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLoginName(cursor.getString(offset + 2));
        entity.setNickName(cursor.getString(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(SessUser entity, long rowId) {
        // Stores the row id assigned by the AUTOINCREMENT key, so the entity can be updated or
        // deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SessUser entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
