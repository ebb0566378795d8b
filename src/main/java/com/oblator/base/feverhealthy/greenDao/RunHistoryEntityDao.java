/*
 * Maps RunHistoryEntity objects to and from rows of the RUN_HISTORY_ENTITY SQLite table for
 * greenDAO's AbstractDao, which calls the hooks here during inserts, updates, loads and deletes.
 * The schema in createTable, the ordinals in Properties, the bind indexes in both bindValues
 * overloads and the cursor offsets in both readEntity methods describe the same 24 columns in the
 * same order, so a change to one needs the same change in all the others. Seven list-valued fields
 * are stored as TEXT, each through its own StringConverter on write and read. The _id column is
 * the key, and updateKeyAfterInsert copies the row id SQLite assigns back into the entity.
 */
package com.oblator.base.feverhealthy.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RUN_HISTORY_ENTITY".
*/
public class RunHistoryEntityDao extends AbstractDao<RunHistoryEntity, Long> {

    /**
     * Table name used in the DDL below; the SQL strings in createTable and dropTable repeat it
     * literally, so renaming the table means editing those too.
     */
    public static final String TABLENAME = "RUN_HISTORY_ENTITY";

    /**
     * Properties of entity RunHistoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which is also its cursor offset in
         * readEntity; its bind index in bindValues is one higher because SQLite parameters start
         * at 1. The true flag marks id as the primary key, and its column is named _id rather than
         * ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimeStart = new Property(1, Long.class, "timeStart", false, "TIME_START");
        public final static Property TimeEnd = new Property(2, Long.class, "timeEnd", false, "TIME_END");
        /**
         * Properties with primitive Java types (int, boolean, float) map to NOT NULL columns,
         * while Long and String ones map to nullable columns; keep a type and its column
         * constraint in step.
         */
        public final static Property HeartRate = new Property(3, int.class, "heartRate", false, "HEART_RATE");
        public final static Property TotalDistance = new Property(4, int.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property Month = new Property(5, int.class, "month", false, "MONTH");
        public final static Property Calorie = new Property(6, int.class, "calorie", false, "CALORIE");
        public final static Property Date = new Property(7, String.class, "date", false, "DATE");
        public final static Property UserAccount = new Property(8, String.class, "userAccount", false, "USER_ACCOUNT");
        public final static Property Pace = new Property(9, int.class, "pace", false, "PACE");
        public final static Property RunTime = new Property(10, int.class, "runTime", false, "RUN_TIME");
        public final static Property SportsType = new Property(11, String.class, "sportsType", false, "SPORTS_TYPE");
        public final static Property SportsGoal = new Property(12, int.class, "sportsGoal", false, "SPORTS_GOAL");
        public final static Property RunShot = new Property(13, String.class, "runShot", false, "RUN_SHOT");
        public final static Property Sync = new Property(14, int.class, "sync", false, "SYNC");
        /**
         * A boolean has no SQLite type of its own, so it is kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsFinish = new Property(15, boolean.class, "isFinish", false, "IS_FINISH");
        public final static Property RunGoal = new Property(16, float.class, "runGoal", false, "RUN_GOAL");
        /**
         * The Java type is declared as String because the entity's list is stored as converted
         * TEXT; the same holds for ordinals 18 to 23.
         */
        public final static Property Locations = new Property(17, String.class, "locations", false, "LOCATIONS");
        public final static Property Hrs = new Property(18, String.class, "hrs", false, "HRS");
        public final static Property Paces = new Property(19, String.class, "paces", false, "PACES");
        public final static Property Stepfrequencys = new Property(20, String.class, "stepfrequencys", false, "STEPFREQUENCYS");
        public final static Property Strides = new Property(21, String.class, "strides", false, "STRIDES");
        public final static Property Speed = new Property(22, String.class, "speed", false, "SPEED");
        public final static Property Altitude = new Property(23, String.class, "altitude", false, "ALTITUDE");
    }

    /**
     * One converter instance per list column; bindValues calls convertToDatabaseValue and
     * readEntity calls convertToEntityProperty on the same instance for a given column.
     */
    private final StringConverter locationsConverter = new StringConverter();
    private final StringConverter hrsConverter = new StringConverter();
    private final StringConverter pacesConverter = new StringConverter();
    private final StringConverter stepfrequencysConverter = new StringConverter();
    private final StringConverter stridesConverter = new StringConverter();
    private final StringConverter speedConverter = new StringConverter();
    private final StringConverter altitudeConverter = new StringConverter();

    /**
     * Constructor without a session; the second constructor also links this DAO to a DaoSession.
     */
    public RunHistoryEntityDao(DaoConfig config) {
        super(config);
    }
    
    public RunHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is declared INTEGER PRIMARY KEY, SQLite treats it as the row id and assigns
        // one when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_HISTORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME_START\" INTEGER," + // 1: timeStart
                "\"TIME_END\" INTEGER," + // 2: timeEnd
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 3: heartRate
                "\"TOTAL_DISTANCE\" INTEGER NOT NULL ," + // 4: totalDistance
                "\"MONTH\" INTEGER NOT NULL ," + // 5: month
                "\"CALORIE\" INTEGER NOT NULL ," + // 6: calorie
                "\"DATE\" TEXT," + // 7: date
                "\"USER_ACCOUNT\" TEXT," + // 8: userAccount
                "\"PACE\" INTEGER NOT NULL ," + // 9: pace
                "\"RUN_TIME\" INTEGER NOT NULL ," + // 10: runTime
                "\"SPORTS_TYPE\" TEXT," + // 11: sportsType
                "\"SPORTS_GOAL\" INTEGER NOT NULL ," + // 12: sportsGoal
                "\"RUN_SHOT\" TEXT," + // 13: runShot
                "\"SYNC\" INTEGER NOT NULL ," + // 14: sync
                "\"IS_FINISH\" INTEGER NOT NULL ," + // 15: isFinish
                "\"RUN_GOAL\" REAL NOT NULL ," + // 16: runGoal
                "\"LOCATIONS\" TEXT," + // 17: locations
                "\"HRS\" TEXT," + // 18: hrs
                "\"PACES\" TEXT," + // 19: paces
                "\"STEPFREQUENCYS\" TEXT," + // 20: stepfrequencys
                "\"STRIDES\" TEXT," + // 21: strides
                "\"SPEED\" TEXT," + // 22: speed
                "\"ALTITUDE\" TEXT);"); // 23: altitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity using greenDAO's Database statement
     * wrapper; it must bind the same indexes as the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RunHistoryEntity entity) {
        // Statements are reused between calls, so the previous entity's values are cleared first;
        // any nullable field that is skipped below then binds as SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite assign a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long timeStart = entity.getTimeStart();
        if (timeStart != null) {
            stmt.bindLong(2, timeStart);
        }
 
        Long timeEnd = entity.getTimeEnd();
        if (timeEnd != null) {
            stmt.bindLong(3, timeEnd);
        }
        // Primitive fields are always bound, so these NOT NULL columns never receive NULL.
        stmt.bindLong(4, entity.getHeartRate());
        stmt.bindLong(5, entity.getTotalDistance());
        stmt.bindLong(6, entity.getMonth());
        stmt.bindLong(7, entity.getCalorie());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(8, date);
        }
 
        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(9, userAccount);
        }
        stmt.bindLong(10, entity.getPace());
        stmt.bindLong(11, entity.getRunTime());
 
        String sportsType = entity.getSportsType();
        if (sportsType != null) {
            stmt.bindString(12, sportsType);
        }
        stmt.bindLong(13, entity.getSportsGoal());
 
        String runShot = entity.getRunShot();
        if (runShot != null) {
            stmt.bindString(14, runShot);
        }
        stmt.bindLong(15, entity.getSync());
        // Writes true as 1 and false as 0; readEntity treats any non-zero value as true.
        stmt.bindLong(16, entity.getIsFinish() ? 1L: 0L);
        // The float goal is widened to double for binding and read back with getFloat.
        stmt.bindDouble(17, entity.getRunGoal());
 
        // A null list leaves the LOCATIONS column NULL; a non-null list, even an empty one, is
        // stored as the converter's string.
        List locations = entity.getLocations();
        if (locations != null) {
            stmt.bindString(18, locationsConverter.convertToDatabaseValue(locations));
        }
 
        List hrs = entity.getHrs();
        if (hrs != null) {
            stmt.bindString(19, hrsConverter.convertToDatabaseValue(hrs));
        }
 
        List paces = entity.getPaces();
        if (paces != null) {
            stmt.bindString(20, pacesConverter.convertToDatabaseValue(paces));
        }
 
        List stepfrequencys = entity.getStepfrequencys();
        if (stepfrequencys != null) {
            stmt.bindString(21, stepfrequencysConverter.convertToDatabaseValue(stepfrequencys));
        }
 
        List strides = entity.getStrides();
        if (strides != null) {
            stmt.bindString(22, stridesConverter.convertToDatabaseValue(strides));
        }
 
        List speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(23, speedConverter.convertToDatabaseValue(speed));
        }
 
        List altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindString(24, altitudeConverter.convertToDatabaseValue(altitude));
        }
    }

    /**
     * Same binding as the overload above, for a raw Android SQLiteStatement; any column added or
     * moved must be changed in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RunHistoryEntity entity) {
        // Clears values left from the previous use of this statement, so skipped nullable fields
        // bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long timeStart = entity.getTimeStart();
        if (timeStart != null) {
            stmt.bindLong(2, timeStart);
        }
 
        Long timeEnd = entity.getTimeEnd();
        if (timeEnd != null) {
            stmt.bindLong(3, timeEnd);
        }
        stmt.bindLong(4, entity.getHeartRate());
        stmt.bindLong(5, entity.getTotalDistance());
        stmt.bindLong(6, entity.getMonth());
        stmt.bindLong(7, entity.getCalorie());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(8, date);
        }
 
        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(9, userAccount);
        }
        stmt.bindLong(10, entity.getPace());
        stmt.bindLong(11, entity.getRunTime());
 
        String sportsType = entity.getSportsType();
        if (sportsType != null) {
            stmt.bindString(12, sportsType);
        }
        stmt.bindLong(13, entity.getSportsGoal());
 
        String runShot = entity.getRunShot();
        if (runShot != null) {
            stmt.bindString(14, runShot);
        }
        stmt.bindLong(15, entity.getSync());
        stmt.bindLong(16, entity.getIsFinish() ? 1L: 0L);
        stmt.bindDouble(17, entity.getRunGoal());
 
        List locations = entity.getLocations();
        if (locations != null) {
            stmt.bindString(18, locationsConverter.convertToDatabaseValue(locations));
        }
 
        List hrs = entity.getHrs();
        if (hrs != null) {
            stmt.bindString(19, hrsConverter.convertToDatabaseValue(hrs));
        }
 
        List paces = entity.getPaces();
        if (paces != null) {
            stmt.bindString(20, pacesConverter.convertToDatabaseValue(paces));
        }
 
        List stepfrequencys = entity.getStepfrequencys();
        if (stepfrequencys != null) {
            stmt.bindString(21, stepfrequencysConverter.convertToDatabaseValue(stepfrequencys));
        }
 
        List strides = entity.getStrides();
        if (strides != null) {
            stmt.bindString(22, stridesConverter.convertToDatabaseValue(strides));
        }
 
        List speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(23, speedConverter.convertToDatabaseValue(speed));
        }
 
        List altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindString(24, altitudeConverter.convertToDatabaseValue(altitude));
        }
    }

    /**
     * Reads only the primary key; offset is the cursor index of the _id column, and a NULL there
     * gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row. Column n of the entity is read at offset + n; with
     * offset 0, heartRate comes from cursor column 3, and with offset 5 it comes from column 8.
     */
    @Override
    public RunHistoryEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so they come back as null rather than 0
        // or an empty value; NOT NULL columns are read directly as primitives.
        RunHistoryEntity entity = new RunHistoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timeStart
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timeEnd
            cursor.getInt(offset + 3), // heartRate
            cursor.getInt(offset + 4), // totalDistance
            cursor.getInt(offset + 5), // month
            cursor.getInt(offset + 6), // calorie
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // date
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userAccount
            cursor.getInt(offset + 9), // pace
            cursor.getInt(offset + 10), // runTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sportsType
            cursor.getInt(offset + 12), // sportsGoal
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // runShot
            cursor.getInt(offset + 14), // sync
            cursor.getShort(offset + 15) != 0, // isFinish
            cursor.getFloat(offset + 16), // runGoal
            cursor.isNull(offset + 17) ? null : locationsConverter.convertToEntityProperty(cursor.getString(offset + 17)), // locations
            cursor.isNull(offset + 18) ? null : hrsConverter.convertToEntityProperty(cursor.getString(offset + 18)), // hrs
            cursor.isNull(offset + 19) ? null : pacesConverter.convertToEntityProperty(cursor.getString(offset + 19)), // paces
            cursor.isNull(offset + 20) ? null : stepfrequencysConverter.convertToEntityProperty(cursor.getString(offset + 20)), // stepfrequencys
            cursor.isNull(offset + 21) ? null : stridesConverter.convertToEntityProperty(cursor.getString(offset + 21)), // strides
            cursor.isNull(offset + 22) ? null : speedConverter.convertToEntityProperty(cursor.getString(offset + 22)), // speed
            cursor.isNull(offset + 23) ? null : altitudeConverter.convertToEntityProperty(cursor.getString(offset + 23)) // altitude
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the cursor row, using the same offsets and null
     * handling as the constructor-based readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, RunHistoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeStart(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTimeEnd(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHeartRate(cursor.getInt(offset + 3));
        entity.setTotalDistance(cursor.getInt(offset + 4));
        entity.setMonth(cursor.getInt(offset + 5));
        entity.setCalorie(cursor.getInt(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserAccount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPace(cursor.getInt(offset + 9));
        entity.setRunTime(cursor.getInt(offset + 10));
        entity.setSportsType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSportsGoal(cursor.getInt(offset + 12));
        entity.setRunShot(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSync(cursor.getInt(offset + 14));
        // Any non-zero stored value reads as true, matching the 1 or 0 written by bindValues.
        entity.setIsFinish(cursor.getShort(offset + 15) != 0);
        entity.setRunGoal(cursor.getFloat(offset + 16));
        // A NULL column sets the list to null; only non-NULL text is passed to the converter.
        entity.setLocations(cursor.isNull(offset + 17) ? null : locationsConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setHrs(cursor.isNull(offset + 18) ? null : hrsConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setPaces(cursor.isNull(offset + 19) ? null : pacesConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setStepfrequencys(cursor.isNull(offset + 20) ? null : stepfrequencysConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setStrides(cursor.isNull(offset + 21) ? null : stridesConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setSpeed(cursor.isNull(offset + 22) ? null : speedConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setAltitude(cursor.isNull(offset + 23) ? null : altitudeConverter.convertToEntityProperty(cursor.getString(offset + 23)));
     }
    
    /**
     * Called after an insert with the row id SQLite assigned; because _id is the row id, storing
     * it in the entity makes later updates and deletes address the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(RunHistoryEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(RunHistoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, either set by the caller or copied back after an insert.
     */
    @Override
    public boolean hasKey(RunHistoryEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows AbstractDao to run update statements for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
