package com.oblator.base.feverhealthy.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * Maps ScheduleDataEntity to the SCHEDULE_DATA_ENTITY table with the Long id as key. The column
 * order, the cursor offsets and the bind indexes must stay in step.
 */
public class ScheduleDataEntityDao extends AbstractDao<ScheduleDataEntity, Long> {

    public static final String TABLENAME = "SCHEDULE_DATA_ENTITY";

    /**
     * Properties of entity ScheduleDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ScheduleTime = new Property(1, java.util.Date.class, "scheduleTime", false, "SCHEDULE_TIME");
        public final static Property ScheduleTitle = new Property(2, String.class, "scheduleTitle", false, "SCHEDULE_TITLE");
        public final static Property ScheduleContent = new Property(3, String.class, "scheduleContent", false, "SCHEDULE_CONTENT");
        public final static Property Sync = new Property(4, boolean.class, "sync", false, "SYNC");
    }


    public ScheduleDataEntityDao(DaoConfig config) {
        super(config);
    }

    public ScheduleDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 在SQLite中创建表（ifNotExists为true时仅在表不存在时创建）
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SCHEDULE_TIME\" INTEGER," + // 1: scheduleTime
                "\"SCHEDULE_TITLE\" TEXT," + // 2: scheduleTitle
                "\"SCHEDULE_CONTENT\" TEXT," + // 3: scheduleContent
                "\"SYNC\" INTEGER NOT NULL);"); // 4: sync
    }

    /**
     * 删除给定数据库中的表
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleDataEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date scheduleTime = entity.getScheduleTime();
        if (scheduleTime != null) {
            stmt.bindLong(2, scheduleTime.getTime());
        }

        String scheduleTitle = entity.getScheduleTitle();
        if (scheduleTitle != null) {
            stmt.bindString(3, scheduleTitle);
        }

        String scheduleContent = entity.getScheduleContent();
        if (scheduleContent != null) {
            stmt.bindString(4, scheduleContent);
        }
        stmt.bindLong(5, entity.getSync() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleDataEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date scheduleTime = entity.getScheduleTime();
        if (scheduleTime != null) {
            stmt.bindLong(2, scheduleTime.getTime());
        }

        String scheduleTitle = entity.getScheduleTitle();
        if (scheduleTitle != null) {
            stmt.bindString(3, scheduleTitle);
        }

        String scheduleContent = entity.getScheduleContent();
        if (scheduleContent != null) {
            stmt.bindString(4, scheduleContent);
        }
        stmt.bindLong(5, entity.getSync() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduleDataEntity readEntity(Cursor cursor, int offset) {
        ScheduleDataEntity entity = new ScheduleDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // scheduleTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // scheduleTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // scheduleContent
            cursor.getShort(offset + 4) != 0 // sync
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleDataEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScheduleTime(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setScheduleTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setScheduleContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSync(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ScheduleDataEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScheduleDataEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleDataEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
