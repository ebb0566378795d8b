/*
 * Maps EatFoodHistoryEntity objects to rows of one SQLite table through greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity into statement parameters 1 to 11, and
 * the readEntity methods rebuild it from a cursor row starting at an offset. Four orderings must
 * stay in step: the Properties ordinals, the CREATE TABLE column list, the bind indexes and the
 * cursor offsets; bind index n holds property ordinal n-1. After an insert, updateKeyAfterInsert
 * copies the SQLite row id into the entity's id, which later updates and deletes use as the key.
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
 * DAO for table "EAT_FOOD_HISTORY_ENTITY".
 */
public class EatFoodHistoryEntityDao extends AbstractDao<EatFoodHistoryEntity, Long> {

    /**
     * createTable and dropTable spell this table name out literally, so a rename has to change all
     * three places.
     */
    public static final String TABLENAME = "EAT_FOOD_HISTORY_ENTITY";

    /**
     * Properties of entity EatFoodHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 are the column positions: bindValues binds ordinal + 1 and readEntity
         * reads offset + ordinal. The boxed fields (Long, String) map to nullable columns, and the
         * primitive ones map to NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimeStamp = new Property(1, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property ZeroTimestamp = new Property(2, Long.class, "zeroTimestamp", false, "ZERO_TIMESTAMP");
        public final static Property FoodName = new Property(3, String.class, "foodName", false, "FOOD_NAME");
        public final static Property ImageURL = new Property(4, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property FoodCalorie = new Property(5, int.class, "foodCalorie", false, "FOOD_CALORIE");
        public final static Property UserAccount = new Property(6, String.class, "userAccount", false, "USER_ACCOUNT");
        public final static Property DiningCategory = new Property(7, int.class, "diningCategory", false, "DINING_CATEGORY");
        public final static Property FoodWeight = new Property(8, int.class, "foodWeight", false, "FOOD_WEIGHT");
        public final static Property Category = new Property(9, int.class, "category", false, "CATEGORY");
        /**
         * SQLite has no boolean type, so isSync is stored as an INTEGER holding 0 or 1.
         */
        public final static Property IsSync = new Property(10, boolean.class, "isSync", false, "IS_SYNC");
    }


    /**
     * This form has no DaoSession; the two-argument constructor below attaches the DAO to a
     * session.
     */
    public EatFoodHistoryEntityDao(DaoConfig config) {
        super(config);
    }

    public EatFoodHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid. An insert that leaves it
        // NULL therefore gets a generated value, which updateKeyAfterInsert writes back.
        db.execSQL("CREATE TABLE " + constraint + "\"EAT_FOOD_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME_STAMP\" INTEGER," + // 1: timeStamp
                "\"ZERO_TIMESTAMP\" INTEGER," + // 2: zeroTimestamp
                "\"FOOD_NAME\" TEXT," + // 3: foodName
                "\"IMAGE_URL\" TEXT," + // 4: imageURL
                "\"FOOD_CALORIE\" INTEGER NOT NULL ," + // 5: foodCalorie
                "\"USER_ACCOUNT\" TEXT," + // 6: userAccount
                "\"DINING_CATEGORY\" INTEGER NOT NULL ," + // 7: diningCategory
                "\"FOOD_WEIGHT\" INTEGER NOT NULL ," + // 8: foodWeight
                "\"CATEGORY\" INTEGER NOT NULL ," + // 9: category
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 10: isSync
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true the drop is a no-op on a missing table instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EAT_FOOD_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EatFoodHistoryEntity entity) {
        // Null fields below are skipped rather than bound. Clearing first resets every parameter
        // to NULL, so a reused statement cannot carry a value over from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 NULL on insert lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(2, timeStamp);
        }

        Long zeroTimestamp = entity.getZeroTimestamp();
        if (zeroTimestamp != null) {
            stmt.bindLong(3, zeroTimestamp);
        }

        String foodName = entity.getFoodName();
        if (foodName != null) {
            stmt.bindString(4, foodName);
        }

        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(5, imageURL);
        }
        // The int fields are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(6, entity.getFoodCalorie());

        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(7, userAccount);
        }
        stmt.bindLong(8, entity.getDiningCategory());
        stmt.bindLong(9, entity.getFoodWeight());
        stmt.bindLong(10, entity.getCategory());
        // true is stored as 1 and false as 0; readEntity treats any nonzero value as true.
        stmt.bindLong(11, entity.getIsSync() ? 1L : 0L);
    }

    /**
     * These bindings repeat the DatabaseStatement variant for the Android SQLiteStatement, so
     * adding or reordering a column means changing both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EatFoodHistoryEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(2, timeStamp);
        }

        Long zeroTimestamp = entity.getZeroTimestamp();
        if (zeroTimestamp != null) {
            stmt.bindLong(3, zeroTimestamp);
        }

        String foodName = entity.getFoodName();
        if (foodName != null) {
            stmt.bindString(4, foodName);
        }

        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(5, imageURL);
        }
        stmt.bindLong(6, entity.getFoodCalorie());

        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(7, userAccount);
        }
        stmt.bindLong(8, entity.getDiningCategory());
        stmt.bindLong(9, entity.getFoodWeight());
        stmt.bindLong(10, entity.getCategory());
        stmt.bindLong(11, entity.getIsSync() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0, the id is
        // column 0 and isSync is column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public EatFoodHistoryEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that SQL NULL becomes Java null instead of
        // 0. NOT NULL columns are read directly, and the arguments follow ordinals 0 to 10.
        EatFoodHistoryEntity entity = new EatFoodHistoryEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timeStamp
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // zeroTimestamp
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // foodName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageURL
                cursor.getInt(offset + 5), // foodCalorie
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userAccount
                cursor.getInt(offset + 7), // diningCategory
                cursor.getInt(offset + 8), // foodWeight
                cursor.getInt(offset + 9), // category
                cursor.getShort(offset + 10) != 0 // isSync
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, EatFoodHistoryEntity entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeStamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setZeroTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFoodName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageURL(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFoodCalorie(cursor.getInt(offset + 5));
        entity.setUserAccount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDiningCategory(cursor.getInt(offset + 7));
        entity.setFoodWeight(cursor.getInt(offset + 8));
        entity.setCategory(cursor.getInt(offset + 9));
        entity.setIsSync(cursor.getShort(offset + 10) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(EatFoodHistoryEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the SQLite row id equals _id. Storing it makes later
        // update or delete calls on this object target the new row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(EatFoodHistoryEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(EatFoodHistoryEntity entity) {
        // An entity has a key only once its id is set, either by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this table, which EatFoodHistoryOperator uses when
        // a record with the same account and timestamp already exists.
        return true;
    }

}
