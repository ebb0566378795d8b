/*
 * Opens the database file ota.db once, lazily, and hands out its analytics and temp tables. The
 * lock covers only creating the database; table is called outside the lock on the shared instance.
 */
package app.analytics;

import android.content.Context;

import app.ota.util.Database;

public class StoreProvider {
    private static Database database;

    public static Database.Table getAnalyticsStore(Context context) {
        return openStore(context, "analytics");
    }

    private static Database.Table openStore(Context context, String storeName) {
        synchronized ("ota.db") {
            if (database == null) {
                database = Database.open(context, "ota.db");
            }
        }
        return database.table(storeName);
    }

    public static Database.Table getTempStore(Context context) {
        return openStore(context, "temp");
    }
}
