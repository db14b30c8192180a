/*
 * Maps HttpResponse objects to rows of HTTP_RESPONSE for greenDAO. createTable builds the
 * two-column table, bindValues writes an entity into an insert or update statement, and readKey
 * and the two readEntity methods turn a cursor row back into a key or an entity. The URL text is
 * both the key and column 0, so the SQLite row id is never used. Cursor reads add offset to each
 * column index, so the same code works when these columns start partway into a wider row.
 */
package com.veltanex.nanyang.merchants.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HTTP_RESPONSE". The URL is the primary key, so insertOrReplace with the same key
 * replaces the stored reply instead of adding a row.
 */
public class HttpResponseDao extends AbstractDao<HttpResponse, String> {

    public static final String TABLENAME = "HTTP_RESPONSE";

    /**
     * Properties of entity HttpResponse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 must match the column order in createTable and the offsets used by
         * the read methods; true marks Url as the primary key.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property Response = new Property(1, String.class, "response", false, "RESPONSE");
    }

    public HttpResponseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'HTTP_RESPONSE' (" + //
                "'URL' TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "'RESPONSE' TEXT);"); // 1: response
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HttpResponse entity) {
        // Statements are reused between entities, so the old bindings are cleared first; without
        // this, a null response would skip index 2 and keep the previous entity's value instead of
        // storing NULL.
        stmt.clearBindings();
        stmt.bindString(1, entity.getUrl());

        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(2, response);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HttpResponse readEntity(Cursor cursor, int offset) {
        HttpResponse entity = new HttpResponse( //
            cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // response
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HttpResponse entity, int offset) {
        entity.setUrl(cursor.getString(offset + 0));
        entity.setResponse(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * The key is the URL itself, so the row id returned by the insert is ignored.
     */
    @Override
    protected String updateKeyAfterInsert(HttpResponse entity, long rowId) {
        return entity.getUrl();
    }

    @Override
    public String getKey(HttpResponse entity) {
        if(entity != null) {
            return entity.getUrl();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
