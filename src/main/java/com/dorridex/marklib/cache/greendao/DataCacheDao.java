/*
 * Maps DataCache objects to rows of the DATA_CACHE table through greenDAO. Properties give each
 * column an ordinal, and that ordinal is the cursor offset in readEntity and, plus one, the bind
 * index in bindValues. Inserts and updates bind entity fields into reused statements, reads
 * rebuild entities from cursor columns, and the rowid from an insert is written back as the entity
 * id.
 */
package com.dorridex.marklib.cache.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DATA_CACHE".
*/
public class DataCacheDao extends AbstractDao<DataCache, Long> {

    public static final String TABLENAME = "DATA_CACHE";

    /**
     * Properties of entity DataCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal of each Property must match the column order in createTable, because reads
         * and binds use it as the position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DataId = new Property(1, String.class, "dataId", false, "DATA_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property ContentKey = new Property(3, String.class, "contentKey", false, "CONTENT_KEY");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
    };


    public DataCacheDao(DaoConfig config) {
        super(config);
    }
    
    public DataCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: ifNotExists true gives "CREATE TABLE IF NOT EXISTS 'DATA_CACHE' (...".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATA_ID, TYPE and CONTENT_KEY are NOT NULL, so every saved row needs an owner id, type
        // name and key.
        db.execSQL("CREATE TABLE " + constraint + "'DATA_CACHE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATA_ID' TEXT NOT NULL ," + // 1: dataId
                "'TYPE' TEXT NOT NULL ," + // 2: type
                "'CONTENT_KEY' TEXT NOT NULL ," + // 3: contentKey
                "'CONTENT' TEXT," + // 4: content
                "'CREATE_TIME' INTEGER," + // 5: createTime
                "'UPDATE_TIME' INTEGER," + // 6: updateTime
                "'DESCRIPTION' TEXT);"); // 7: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DATA_CACHE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DataCache entity) {
        // Statements are reused between entities, so clearing first makes each skipped nullable
        // column bind as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound as NULL, letting SQLite assign the INTEGER PRIMARY KEY on
            // insert.
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so these three fields must be set before insert or update.
        stmt.bindString(2, entity.getDataId());
        stmt.bindString(3, entity.getType());
        stmt.bindString(4, entity.getContentKey());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every index when the entity's columns do not start at position 0 of the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public DataCache readEntity(Cursor cursor, int offset) {
        // Columns 1 to 3 are read without an isNull check because the schema declares them NOT
        // NULL.
        DataCache entity = new DataCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // dataId
            cursor.getString(offset + 2), // type
            cursor.getString(offset + 3), // contentKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updateTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // description
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, DataCache entity, int offset) {
        // Fills an existing object in place, with the same column order and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataId(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setContentKey(cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DataCache entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so an inserted object can later
        // be updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DataCache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true means entities can be refreshed and updated by key.
        return true;
    }
    
}
