/*
 * Keeps device firmware version entries in the hy_device_version table, each identified by a
 * manufacturer code and a version code and carrying a stored path and two descriptions. A writable
 * database is opened once in the constructor and used by every method. The cursor field is reused
 * by each query and closed before the method returns. insertBandVersion consults
 * isBandVersionExist and replaces a matching entry by delete-then-insert. The getters return
 * either the entry for an exact code pair or the highest version code that has a path.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.HyLog;

import java.util.ArrayList;
import java.util.List;

public class DeviceVersionsOperator {

    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;
    public static final String KEY_VERSION_MANUF_CODE = "version_manuf_code";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_VERSION_PATH = "version_store_path";
    public static final String KEY_VERSION_DESCRIPTION_CN = "version_description_cn";
    public static final String KEY_VERSION_DESCRIPTION_EN = "version_description_en";

    public DeviceVersionsOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * Writes one row without checking for an existing one; the only caller, insertBandVersion,
     * removes a matching row first.
     */
    private boolean insertVersion(BandVersion version) {
        HyLog.e("insertVersion = " + version.getVersionPath());
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_VERSION_MANUF_CODE, version.getManufCode());
        initialValues.put(KEY_VERSION_CODE, version.getVersionCode());
        initialValues.put(KEY_VERSION_PATH, version.getVersionPath());
        initialValues.put(KEY_VERSION_DESCRIPTION_CN, version.getVersionDescriptionCn());
        initialValues.put(KEY_VERSION_DESCRIPTION_EN, version.getVersionDescriptionEn());

        // insert returns -1 on failure, so true means a new row id was created.
        return db.insert("hy_device_version", null, initialValues) > 0;
    }

    /**
     * Matches on the manufacturer code alone, so every version entry of that manufacturer is
     * removed, whatever the version code of the argument.
     */
    public boolean deleteVersion(BandVersion version) {
        return db.delete("hy_device_version", KEY_VERSION_MANUF_CODE + "=? ", new String[]{version.getManufCode() + ""}) > 0;
    }

    /**
     * With version codes 5 (no path) and 4 (path set) stored for one manufacturer, the walk skips
     * 5 and returns 4. If no row has a path, or none exists, the result is null.
     */
    public BandVersion getBandLatestVersion(int manufCode) {
        HyLog.e("getBandLatestVersion manuf_code = " + manufCode);
        List<BandVersion> bandVersions = new ArrayList<BandVersion>();
        BandVersion bandVersion = null;
        // Highest version code first; entries without a stored path are skipped
        cursor = db.rawQuery("select * from " + "hy_device_version" + " where " + KEY_VERSION_MANUF_CODE + " =? ORDER BY " + KEY_VERSION_CODE + " DESC", new String[]{"" + manufCode});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int manuf_code = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_MANUF_CODE));
                int version_code = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_CODE));
                String version_path = cursor.getString(cursor.getColumnIndex(KEY_VERSION_PATH));
                String description_cn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_CN));
                String description_en = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_EN));
                if (version_path == null || version_path.isEmpty()) {
                    bandVersion = null;
                } else {
                    bandVersion = new BandVersion(description_cn, description_en, version_path, version_code, manuf_code);
                }

                HyLog.e("getUserInfo manufCode = " + manuf_code + ",versionCode= " + version_code + ",version_path= " + version_path
                        + ",description_cn= " + description_cn + ",description_en= " + description_en);
                if (bandVersion != null) {
                    bandVersions.add(bandVersion);
                }


                cursor.moveToNext();
            }
        }
        cursor.close();
        // Only the first collected entry is returned, which is the highest version code because of
        // the descending order.
        if (bandVersions.size() > 0) {
            return bandVersions.get(0);
        } else {

            return null;
        }
    }

    /**
     * Returns the entry for the exact manufacturer and version code pair, or null when none
     * exists. Unlike the latest-version lookup, this one returns an entry even when its path is
     * empty.
     */
    public BandVersion getBandVersion(int manufCode, int versionCode) {
        BandVersion bandVersion = null;
        cursor = db.rawQuery("select * from " + "hy_device_version" + " where " + KEY_VERSION_MANUF_CODE + " =? and " + KEY_VERSION_CODE + " =? "
                , new String[]{"" + manufCode, versionCode + ""});

        // moveToFirst is called here for logging and again below; repeating it only repositions
        // the cursor, so the read is unaffected.
        HyLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst() + ",cursor.size= " + cursor.getCount());
        if (cursor.moveToFirst()) {

            int manuf_code = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_MANUF_CODE));
            int version_code = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_CODE));
            String version_path = cursor.getString(cursor.getColumnIndex(KEY_VERSION_PATH));
            String description_cn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_CN));
            String description_en = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_EN));

            bandVersion = new BandVersion(description_cn, description_en, version_path, version_code, manuf_code);
        }
        cursor.close();
        return bandVersion;
    }

    /**
     * Returns true only when a new entry is added. When an entry with the same code pair already
     * exists, it is replaced by the new values, but the method still returns false, so false does
     * not always mean nothing was written.
     */
    public boolean insertBandVersion(BandVersion version) {
        if (version == null) {
            HyLog.e("insertBandVersion version = null");
            return false;
        }
        if (isBandVersionExist(version)) {
            HyLog.e("insertBandVersion version.name = " + version.getManufCode() + ",version.version = " + version.getVersionCode());
            // Only the row with both codes is removed; other version codes of the same
            // manufacturer stay.
            db.delete("hy_device_version", KEY_VERSION_MANUF_CODE + "=? and " + KEY_VERSION_CODE + "=? ",
                    new String[]{version.getManufCode() + "", version.getVersionCode() + ""});
            // The result of this re-insert is ignored, so a failed replacement also ends in false.
            insertVersion(version);
            return false;
        }

        return insertVersion(version);
    }

    /**
     * An entry exists when a row matches both the manufacturer code and the version code; paths
     * and descriptions are not compared.
     */
    public boolean isBandVersionExist(BandVersion version) {
        boolean result = false;
        cursor = db.rawQuery("select * from " + "hy_device_version" + " where " + KEY_VERSION_MANUF_CODE + " =? and " + KEY_VERSION_CODE + " =? "
                , new String[]{version.getManufCode() + "", version.getVersionCode() + ""});

        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        HyLog.e("net_work_debug", "isBandVersionExist version =  " + version.getVersionDescriptionCn() + ",en = " + version.getVersionDescriptionEn() + ",result = " + result);
        return result;
    }

}
