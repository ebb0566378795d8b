package com.oblator.base.feverhealthy.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ExtraInfoEntity to the EXTRA_INFO_ENTITY table with the Long id as key. The column
 * order, the cursor offsets and the bind indexes must stay in step.
 */
public class ExtraInfoEntityDao extends AbstractDao<ExtraInfoEntity, Long> {

    public static final String TABLENAME = "EXTRA_INFO_ENTITY";

    /**
     * Properties of entity ExtraInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUser = new Property(1, String.class, "loginUser", false, "LOGIN_USER");
        public final static Property UserID = new Property(2, String.class, "userID", false, "USER_ID");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property PortraitUrl = new Property(4, String.class, "portraitUrl", false, "PORTRAIT_URL");
        public final static Property H5Version = new Property(5, String.class, "h5Version", false, "H5_VERSION");
        public final static Property SpecialSportGoal = new Property(6, String.class, "specialSportGoal", false, "SPECIAL_SPORT_GOAL");
        public final static Property SpecialSportGoalOpen = new Property(7, boolean.class, "specialSportGoalOpen", false, "SPECIAL_SPORT_GOAL_OPEN");
    }


    public ExtraInfoEntityDao(DaoConfig config) {
        super(config);
    }

    public ExtraInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 在SQLite中创建表（ifNotExists为true时仅在表不存在时创建）
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXTRA_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LOGIN_USER\" TEXT," + // 1: loginUser
                "\"USER_ID\" TEXT," + // 2: userID
                "\"TOKEN\" TEXT," + // 3: token
                "\"PORTRAIT_URL\" TEXT," + // 4: portraitUrl
                "\"H5_VERSION\" TEXT," + // 5: h5Version
                "\"SPECIAL_SPORT_GOAL\" TEXT," + // 6: specialSportGoal
                "\"SPECIAL_SPORT_GOAL_OPEN\" INTEGER NOT NULL);"); // 7: specialSportGoalOpen
    }

    /**
     * 删除给定数据库中的表
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXTRA_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExtraInfoEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String loginUser = entity.getLoginUser();
        if (loginUser != null) {
            stmt.bindString(2, loginUser);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(3, userID);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }

        String portraitUrl = entity.getPortraitUrl();
        if (portraitUrl != null) {
            stmt.bindString(5, portraitUrl);
        }

        String h5Version = entity.getH5Version();
        if (h5Version != null) {
            stmt.bindString(6, h5Version);
        }

        String specialSportGoal = entity.getSpecialSportGoal();
        if (specialSportGoal != null) {
            stmt.bindString(7, specialSportGoal);
        }
        stmt.bindLong(8, entity.getSpecialSportGoalOpen() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExtraInfoEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String loginUser = entity.getLoginUser();
        if (loginUser != null) {
            stmt.bindString(2, loginUser);
        }

        String userID = entity.getUserID();
        if (userID != null) {
            stmt.bindString(3, userID);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }

        String portraitUrl = entity.getPortraitUrl();
        if (portraitUrl != null) {
            stmt.bindString(5, portraitUrl);
        }

        String h5Version = entity.getH5Version();
        if (h5Version != null) {
            stmt.bindString(6, h5Version);
        }

        String specialSportGoal = entity.getSpecialSportGoal();
        if (specialSportGoal != null) {
            stmt.bindString(7, specialSportGoal);
        }
        stmt.bindLong(8, entity.getSpecialSportGoalOpen() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExtraInfoEntity readEntity(Cursor cursor, int offset) {
        ExtraInfoEntity entity = new ExtraInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginUser
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // portraitUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // h5Version
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // specialSportGoal
            cursor.getShort(offset + 7) != 0 // specialSportGoalOpen
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExtraInfoEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPortraitUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setH5Version(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpecialSportGoal(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSpecialSportGoalOpen(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ExtraInfoEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExtraInfoEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExtraInfoEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
