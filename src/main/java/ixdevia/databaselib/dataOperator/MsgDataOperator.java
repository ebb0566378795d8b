/*
 * Keeps server-style messages in the SQLite table hy_network_msg, keyed by network_msg_id, and
 * turns rows into NetworkMsg objects. getMsg, getVersion and getAppVersion each return only the
 * row with the highest id that passes their filter, or null when no row does. insertMsg adds a
 * message only when isMsgExist finds no row with its id, so changing a stored message needs
 * updateNetworkMsg. The boolean flags are stored as 1 or 0, and on reading only 1 counts as true.
 * Like the location operator, every query method uses the shared cursor field and closes it before
 * returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.NetworkMsg;

import java.util.Date;

public class MsgDataOperator {

    /**
     * Writable database opened once in the constructor and used by every method.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;

    private Context mContext;

    /**
     * Each query method reassigns this field and closes the cursor before it returns.
     */
    private Cursor cursor;

    public static final String KEY_NETWORK_MSG_ID = "network_msg_id";

    public static final String KEY_NETWORK_MSG_VERSION_CODE = "network_msg_version_code";

    public static final String KEY_NETWORK_MSG_TIME = "network_msg_time";

    public static final String KEY_NETWORK_MSG_TITLE_CN = "network_msg_title_cn";

    public static final String KEY_NETWORK_MSG_TITLE_EN = "network_msg_title_en";

    public static final String KEY_NETWORK_MSG_EXPLAINS_CN = "network_msg_explains_cn";

    public static final String KEY_NETWORK_MSG_EXPLAINS_EN = "network_msg_explains_en";


    /**
     * The column names here are shared by the insert, the update and the three readers, so
     * renaming a column means changing only its constant.
     */
    public static final String KEY_NETWORK_MSG_PHONE_TYPE = "network_phone_type";

    public static final String KEY_NETWORK_MSG_TYPE = "network_msg_type";

    public static final String KEY_NETWORK_MSG_REMIND = "network_msg_remind";

    public static final String KEY_NETWORK_MSG_FORCE_SHOW = "network_msg_force_show";

    public MsgDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(this.mContext);
        // The database is opened at construction, so errors from the helper appear here and not in
        // the later calls.
        db = dbHelper.getWritableDatabase();
    }

    public NetworkMsg getMsg() {
        // The filter is the literal remind = 1, so no arguments are bound. Sorting by id
        // descending with limit 1 picks the single newest reminded message. For example, with ids
        // 5 and 9 both set to remind, message 9 is returned.
        cursor = db.rawQuery("select * from hy_network_msg where "
                        + KEY_NETWORK_MSG_REMIND + " =1 " +
                        " ORDER BY " + KEY_NETWORK_MSG_ID + " DESC limit 1"
                , new String[]{});
        HyLog.e("getMsg cursor.getCount() = " + cursor.getCount());
        // This stays null when the query matches no rows, so callers must handle a null result.
        NetworkMsg networkMsg = null;
        if (cursor.moveToFirst()) {
            int phoneType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_PHONE_TYPE));
            int msgType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_TYPE));
            int msgId = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_ID));
            long msgTime = cursor.getLong(cursor.getColumnIndex(KEY_NETWORK_MSG_TIME));
            int msgVersionCode = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_VERSION_CODE));
            String msgTitleCn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_CN));
            String msgTitleEn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_EN));
            String msgExplainsCn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_CN));
            String msgExplainsEn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_EN));
            // Flags are written as 1 or 0 by insertNetworkMsgData, and any value other than 1 is
            // read as false.
            boolean isRemind = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_REMIND)) == 1;
            boolean isForceShow = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_FORCE_SHOW)) == 1;
            // The id goes into the constructor, and every other column is set afterwards through
            // setters. The Chinese text fields go to setTitle and setExplains, and the English
            // ones to the EN setters.
            networkMsg = new NetworkMsg(msgId);
            networkMsg.setTitle(msgTitleCn);
            networkMsg.setTitleEN(msgTitleEn);
            networkMsg.setPhoneType(phoneType);
            networkMsg.setMsgType(msgType);
            networkMsg.setMsgTime(new Date(msgTime));
            networkMsg.setVersionCode(msgVersionCode);
            networkMsg.setExplains(msgExplainsCn);
            networkMsg.setExplainsEN(msgExplainsEn);
            networkMsg.setRemind(isRemind);
            networkMsg.setForceShow(isForceShow);

        }
        cursor.close();
        return networkMsg;
    }
    public NetworkMsg getVersion() {
        // Both filter values are bound as the strings 1 and 2000. The query returns the newest row
        // that has remind set and message type 2000.
        cursor = db.rawQuery("select * from hy_network_msg where "
                                + KEY_NETWORK_MSG_REMIND + " =? and "
                                + KEY_NETWORK_MSG_TYPE + " =? " +
                                " ORDER BY " + KEY_NETWORK_MSG_ID + " DESC limit 1"
                , new String[]{"1", "2000"});
        // The log label is the same text getMsg uses, so the log does not show which reader
        // produced the count.
        HyLog.e("getMsg cursor.getCount() = " + cursor.getCount());
        NetworkMsg networkMsg = null;
        // Reading the row works exactly as in getMsg; only the filter differs.
        if (cursor.moveToFirst()) {
            int phoneType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_PHONE_TYPE));
            int msgType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_TYPE));
            int msgId = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_ID));
            long msgTime = cursor.getLong(cursor.getColumnIndex(KEY_NETWORK_MSG_TIME));
            int msgVersionCode = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_VERSION_CODE));
            String msgTitleCn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_CN));
            String msgTitleEn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_EN));
            String msgExplainsCn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_CN));
            String msgExplainsEn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_EN));
            boolean isRemind = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_REMIND)) == 1;
            boolean isForceShow = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_FORCE_SHOW)) == 1;

            networkMsg = new NetworkMsg(msgId);
            networkMsg.setTitle(msgTitleCn);
            networkMsg.setTitleEN(msgTitleEn);
            networkMsg.setPhoneType(phoneType);
            networkMsg.setMsgType(msgType);
            networkMsg.setMsgTime(new Date(msgTime));
            networkMsg.setVersionCode(msgVersionCode);
            networkMsg.setExplains(msgExplainsCn);
            networkMsg.setExplainsEN(msgExplainsEn);
            networkMsg.setRemind(isRemind);
            networkMsg.setForceShow(isForceShow);

        }
        cursor.close();
        return networkMsg;
    }

    public NetworkMsg getAppVersion() {
        // Unlike getVersion, this does not filter on remind. It returns the newest type 2000
        // message even after its remind flag has been cleared.
        cursor = db.rawQuery("select * from hy_network_msg where "
                        + KEY_NETWORK_MSG_TYPE + " =? " +
                        " ORDER BY " + KEY_NETWORK_MSG_ID + " DESC limit 1"
                , new String[]{"2000"});
        HyLog.e("getMsg cursor.getCount() = " + cursor.getCount());
        NetworkMsg networkMsg = null;
        // The same row-to-object mapping as the other two readers. A change to the columns has to
        // be made in all three.
        if (cursor.moveToFirst()) {
            int phoneType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_PHONE_TYPE));
            int msgType = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_TYPE));
            int msgId = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_ID));
            long msgTime = cursor.getLong(cursor.getColumnIndex(KEY_NETWORK_MSG_TIME));
            int msgVersionCode = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_VERSION_CODE));
            String msgTitleCn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_CN));
            String msgTitleEn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_TITLE_EN));
            String msgExplainsCn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_CN));
            String msgExplainsEn = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_MSG_EXPLAINS_EN));
            boolean isRemind = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_REMIND)) == 1;
            boolean isForceShow = cursor.getInt(cursor.getColumnIndex(KEY_NETWORK_MSG_FORCE_SHOW)) == 1;

            networkMsg = new NetworkMsg(msgId);
            networkMsg.setTitle(msgTitleCn);
            networkMsg.setTitleEN(msgTitleEn);
            networkMsg.setPhoneType(phoneType);
            networkMsg.setMsgType(msgType);
            networkMsg.setMsgTime(new Date(msgTime));
            networkMsg.setVersionCode(msgVersionCode);
            networkMsg.setExplains(msgExplainsCn);
            networkMsg.setExplainsEN(msgExplainsEn);
            networkMsg.setRemind(isRemind);
            networkMsg.setForceShow(isForceShow);

        }
        cursor.close();
        return networkMsg;
    }

    /**
     * 插入消息数据
     */
    public boolean insertMsg(NetworkMsg msgData) {
        // A null message returns false before any database access. isMsgExist and the insert would
        // both dereference it.
        if (msgData == null) {
            HyLog.e("insertMsg msgData = " + msgData);
            return false;
        }
        // A message whose id is already stored is skipped, not overwritten, and returns false. The
        // caller gets false for both a null message and a duplicate.
        boolean isMsgExist = isMsgExist(msgData);
        if (isMsgExist) {
            HyLog.e("insertMsg isMsgExist = " + isMsgExist);
            return false;
        }
        return insertNetworkMsgData(msgData);
    }

    /**
     * 查询记录是否存在
     */
    public boolean isMsgExist(NetworkMsg msgData) {
        // Matches on id only, so two messages with the same id count as the same record whatever
        // their other fields hold. The argument must not be null.
        cursor = db.rawQuery("select * from hy_network_msg where "
                        + KEY_NETWORK_MSG_ID + " =? "
                , new String[]{"" + msgData.getMsgId()});
        // Only the number of rows matters; no fields are read.
        boolean rslt = cursor.getCount() > 0;
        cursor.close();
        return rslt;
    }

    /**
     * 插入记录
     */
    private boolean insertNetworkMsgData(NetworkMsg msgData) {
        ContentValues pointdata = new ContentValues();

        pointdata.put(KEY_NETWORK_MSG_PHONE_TYPE, msgData.getPhoneType());
        pointdata.put(KEY_NETWORK_MSG_TYPE, msgData.getMsgType());
        // The time is stored as epoch milliseconds, so getMsgTime must not be null. The readers
        // rebuild it with new Date(msgTime).
        pointdata.put(KEY_NETWORK_MSG_TIME, msgData.getMsgTime().getTime());
        pointdata.put(KEY_NETWORK_MSG_VERSION_CODE, msgData.getVersionCode());
        pointdata.put(KEY_NETWORK_MSG_TITLE_CN, msgData.getTitle());
        pointdata.put(KEY_NETWORK_MSG_TITLE_EN, msgData.getTitleEN());
        pointdata.put(KEY_NETWORK_MSG_EXPLAINS_CN, msgData.getExplains());
        pointdata.put(KEY_NETWORK_MSG_EXPLAINS_EN, msgData.getExplainsEN());
        // Booleans are stored as 1 or 0, which matches the == 1 checks used when reading.
        pointdata.put(KEY_NETWORK_MSG_REMIND, msgData.isRemind() ? 1 : 0);
        pointdata.put(KEY_NETWORK_MSG_FORCE_SHOW, msgData.isForceShow() ? 1 : 0);
        // The message's own id is written explicitly, so the stored id matches the one isMsgExist
        // and updateNetworkMsg look up.
        pointdata.put(KEY_NETWORK_MSG_ID, msgData.getMsgId());
        // insert returns the new row id, or -1 on failure, and only a positive value counts as
        // success.
        long result = db.insert("hy_network_msg", null, pointdata);
        return result > 0;
    }


    /**
     * 更新记录
     */
    public boolean updateNetworkMsg(NetworkMsg msgData) {
        // There is no null check here. The message and its time must be non-null.
        ContentValues pointdata = new ContentValues();

        pointdata.put(KEY_NETWORK_MSG_PHONE_TYPE, msgData.getPhoneType());
        pointdata.put(KEY_NETWORK_MSG_TYPE, msgData.getMsgType());
        pointdata.put(KEY_NETWORK_MSG_TIME, msgData.getMsgTime().getTime());
        pointdata.put(KEY_NETWORK_MSG_VERSION_CODE, msgData.getVersionCode());
        pointdata.put(KEY_NETWORK_MSG_TITLE_CN, msgData.getTitle());
        pointdata.put(KEY_NETWORK_MSG_TITLE_EN, msgData.getTitleEN());
        pointdata.put(KEY_NETWORK_MSG_EXPLAINS_CN, msgData.getExplains());
        pointdata.put(KEY_NETWORK_MSG_EXPLAINS_EN, msgData.getExplainsEN());
        pointdata.put(KEY_NETWORK_MSG_REMIND, msgData.isRemind() ? 1 : 0);
        pointdata.put(KEY_NETWORK_MSG_FORCE_SHOW, msgData.isForceShow() ? 1 : 0);
        // The id is written again with the same value it is matched on, so the row keeps its key.
        pointdata.put(KEY_NETWORK_MSG_ID, msgData.getMsgId());
        String whereClause = KEY_NETWORK_MSG_ID + " =? ";
        String[] whereArgs = new String[]{"" + msgData.getMsgId()};
        // Returns true when at least one row with this id was changed. An id that is not stored
        // gives false, and nothing is inserted.
        return db.update("hy_network_msg", pointdata, whereClause, whereArgs) > 0;
    }

}
