package app.ota.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Key / JSON document store in one SQLite file, one SQL table per named table.
 */
public class Database {
    private final SQLiteDatabase db;

    private Database(SQLiteDatabase db) {
        this.db = db;
    }

    public static Database open(Context context, String name) {
        return new Database(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
    }

    public Table table(String name) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name
                + " (k TEXT PRIMARY KEY, v TEXT)");
        return new Table(name);
    }

    public static class Row {
        private final String key;
        private final JSONObject value;

        Row(String key, JSONObject value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public JSONObject getValue() {
            return value;
        }
    }

    public class Table {
        private final String name;
        private boolean enabled;

        Table(String name) {
            this.name = name;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Rows in insertion order (newest first when descending), from the given key on when it is
         * not null, at most limit of them.
         */
        public List<Row> list(String fromKey, boolean descending, int limit) {
            List<Row> rows = new ArrayList<Row>();
            if (!enabled) return rows;
            String where = fromKey == null ? null
                    : "rowid " + (descending ? "<=" : ">=") + " (SELECT rowid FROM " + name + " WHERE k = ?)";
            Cursor c = db.query(name, new String[]{"k", "v"}, where,
                    fromKey == null ? null : new String[]{fromKey}, null, null,
                    "rowid " + (descending ? "DESC" : "ASC"), String.valueOf(limit));
            try {
                while (c.moveToNext()) {
                    try {
                        rows.add(new Row(c.getString(0), new JSONObject(c.getString(1))));
                    } catch (JSONException e) {
                        rows.add(new Row(c.getString(0), new JSONObject()));
                    }
                }
            } finally {
                c.close();
            }
            return rows;
        }

        /**
         * With a value: stores it under the key (a new key when null) and returns the key. Without
         * one: deletes the key's row and returns the key, or null when there was none.
         */
        public String put(String key, JSONObject value) {
            if (!enabled) return null;
            if (value == null) {
                return key != null && db.delete(name, "k = ?", new String[]{key}) > 0 ? key : null;
            }
            if (key == null) key = UUID.randomUUID().toString();
            ContentValues cv = new ContentValues();
            cv.put("k", key);
            cv.put("v", value.toString());
            return db.insertWithOnConflict(name, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1 ? key : null;
        }
    }
}
