/*
 * Maps AdvertisementEntity objects to the ADVERTISEMENT_ENTITY SQLite table for greenDAO.
 * Properties fixes each field's ordinal and column name, and createTable lays the columns out in
 * that same order. readEntity pulls the columns back from a cursor by ordinal plus offset, and the
 * bindValues pair writes them into statements at ordinal plus one. The Long id is the key: it is
 * null until an insert, after which updateKeyAfterInsert stores the new row id. All four places
 * must change together if a column is added, removed or reordered.
 */
package com.oblator.base.feverhealthy.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The generic arguments give the entity type and its key type, Long, which matches the INTEGER
 * primary key column _id.
 */
public class AdvertisementEntityDao extends AbstractDao<AdvertisementEntity, Long> {

    /**
     * greenDAO's DaoConfig reads this field by reflection to name the table, so its name and value
     * must match the CREATE TABLE statement.
     */
    public static final String TABLENAME = "ADVERTISEMENT_ENTITY";

    /**
     * Properties of entity AdvertisementEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     * 可用于QueryBuilder和列名称引用
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the cursor column index and, plus one, the bind position. Only Id is
         * flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdvId = new Property(1, String.class, "advId", false, "ADV_ID");
        public final static Property ImgUrl = new Property(2, String.class, "imgUrl", false, "IMG_URL");
        public final static Property ImgMd5 = new Property(3, String.class, "imgMd5", false, "IMG_MD5");
        public final static Property JumpUrl = new Property(4, String.class, "jumpUrl", false, "JUMP_URL");
        /**
         * Declared as int, so this value has no null form; the column is NOT NULL, and both the
         * read and the bind skip the null checks used for the other fields.
         */
        public final static Property JumpUrlType = new Property(5, int.class, "jumpUrlType", false, "JUMP_URL_TYPE");
        public final static Property Region = new Property(6, String.class, "region", false, "REGION");

    }


    public AdvertisementEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor DaoSession calls, passing itself as the owning session.
     */
    public AdvertisementEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 在SQLite中创建表（ifNotExists为true时仅在表不存在时创建）
     *
     * @param db
     * @param ifNotExists
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table is already present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERTISEMENT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADV_ID\" TEXT," + // 1: advId
                "\"IMG_URL\" TEXT," + // 2: imgUrl
                "\"IMG_MD5\" TEXT," + // 3: imgMd5
                "\"JUMP_URL\" TEXT," + // 4: jumpUrl
                "\"JUMP_URL_TYPE\" INTEGER NOT NULL ," + // 5: jumpUrlType
                "\"REGION\" TEXT);"); // 6: region
    }

    /**
     * 删除给定数据库中的表
     *
     * @param db
     * @param ifExists
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error;
        // DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERTISEMENT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final Long updateKeyAfterInsert(AdvertisementEntity entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so an entity inserted with
        // a null id can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdvertisementEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdvertisementEntity entity) {
        // An entity that was never inserted has a null id and so reports no key.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset plus zero, the same column readEntity reads the id from.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public AdvertisementEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: for offset 0 the id is
        // column 0 and region is column 6, and for offset 7 they are columns 7 and 13. Nullable
        // columns are checked with isNull so that absent values become null rather than 0 or empty
        // text.
        AdvertisementEntity entity = new AdvertisementEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // advId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imgUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgMd5
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jumpUrl
                cursor.getInt(offset + 5), // jumpUrlType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // region
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertisementEntity entity, int offset) {
        // Uses the same column order as the constructor form above, but refreshes an existing
        // object in place, so any reference to that object sees the database values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdvId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgMd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJumpUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJumpUrlType(cursor.getInt(offset + 5));
        entity.setRegion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * 绑定SQL语句参数
     *
     * @param stmt
     * @param entity
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvertisementEntity entity) {
        // Clearing comes first because a statement can be reused: a field that is null now is
        // simply not bound, and it must not keep a value bound for an earlier entity, so it goes
        // in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Positions are one-based, so the id at ordinal 0 binds to parameter 1; a null id
            // leaves the parameter NULL, and SQLite then picks the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }

        String advId = entity.getAdvId();
        if (advId != null) {
            stmt.bindString(2, advId);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }

        String imgMd5 = entity.getImgMd5();
        if (imgMd5 != null) {
            stmt.bindString(4, imgMd5);
        }

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(5, jumpUrl);
        }
        // jumpUrlType is always bound, widened from int to long, because its column is NOT NULL.
        stmt.bindLong(6, entity.getJumpUrlType());

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(7, region);
        }
    }


    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvertisementEntity entity) {
        // Same bindings as the SQLiteStatement version above, for greenDAO's DatabaseStatement;
        // the two must stay identical so that rows are written the same way whichever form is
        // used.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String advId = entity.getAdvId();
        if (advId != null) {
            stmt.bindString(2, advId);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }

        String imgMd5 = entity.getImgMd5();
        if (imgMd5 != null) {
            stmt.bindString(4, imgMd5);
        }

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(5, jumpUrl);
        }
        stmt.bindLong(6, entity.getJumpUrlType());

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(7, region);
        }
    }

}
