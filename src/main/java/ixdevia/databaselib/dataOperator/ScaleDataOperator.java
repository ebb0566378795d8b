/*
 * Keeps scale weight readings per user account in the hy_scale_data_select table. Each reading is
 * identified by the account plus the reading time in epoch milliseconds, and carries weight,
 * impedance, scale type and a selected flag stored as 1 or 0. insertScaleData checks
 * isScaleDataExist on that account-and-time pair, then calls updateScaleData or the private
 * insertData. getUnSelectedData returns the readings still flagged 0, newest first, and
 * onDataSelected sets each of them to 1 through updateScaleData. All methods use the database
 * opened in the constructor and the shared cursor field, which each query closes before returning.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.ScaleSelectData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 秤体重数据操作
 */
public class ScaleDataOperator {
    /**
     * 降序
     */
    public static final String DATA_ORDER_DESC = "DESC";
    /**
     * 升序
     */
    public static final String DATA_ORDER_ASC = "ASC";



    /**
     * 用户账户
     */
    public static final String KEY_USER_ACCOUNT = "user_account";

    /**
     * 数据日期
     */
    public static final String KEY_SCALE_DATA_TIME = "scale_data_time";

    /**
     * 体重值
     */
    public static final String KEY_SCALE_DATA_WEIGHT = "scale_data_weight";

    /**
     * 阻抗值
     */
    public static final String KEY_SCALE_DATA_IMPEDANCE = "scale_data_impedance";

    /**
     * 该条是否已选
     */
    public static final String KEY_SCALE_DATA_SELECTED = "scale_data_selected";

    /**
     * 秤类型
     */
    public static final String KEY_SCALE_TYPE = "key_scale_type";

    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Overwritten by every query method and closed before that method returns.
     */
    private Cursor cursor;

    public ScaleDataOperator(Context context){
        mContext=context;
        dbHelper= SQLiteHelper.getInstance(mContext);
        db= dbHelper.getWritableDatabase();
    }

    /**
     * Reached only from insertScaleData, once no row with this account and time exists.
     */
    private boolean insertData(ScaleSelectData scaleSelectData){

        ContentValues valuesInsert = new ContentValues();
        valuesInsert.put(KEY_USER_ACCOUNT,scaleSelectData.getUserAccount());
        // Date.getTime() stores the reading time as epoch milliseconds; the same value is the
        // lookup key in isScaleDataExist and updateScaleData.
        valuesInsert.put(KEY_SCALE_DATA_TIME, scaleSelectData.getDate().getTime());
        valuesInsert.put(KEY_SCALE_DATA_WEIGHT, scaleSelectData.getWeight());
        valuesInsert.put(KEY_SCALE_DATA_IMPEDANCE, scaleSelectData.getImpedance());
        // The boolean is stored as 1 or 0; getUnSelectedData matches it against the string "0" and
        // decodes it by comparing to 1.
        valuesInsert.put(KEY_SCALE_DATA_SELECTED, scaleSelectData.getSelect() ? 1 : 0);
        valuesInsert.put(KEY_SCALE_TYPE, scaleSelectData.getScaleType());

        // insert gives the row ID, or -1 on failure, so result > 0 means success.
        long result =db.insert("hy_scale_data_select",null, valuesInsert);
        return result > 0;
    }

    /**
     * 获取所有没被选过的体重，按时间降序
     * @return
     */
    public List<ScaleSelectData> getUnSelectedData(String account){
        List<ScaleSelectData> scaleSelectDataList = new ArrayList<>();
        // A null or empty account yields an empty list, never null.
        if (account == null || account.equals("")){
            HyLog.e("getSleep account = " + account);
            return scaleSelectDataList;
        }

        // Example: unselected rows at 1000, 3000 and 2000 ms come back in the order 3000, 2000,
        // 1000; rows with selected 1 are left out.
        cursor= db.rawQuery("select * from " +
                "hy_scale_data_select" + " where user_account =?" +
                " and " + KEY_SCALE_DATA_SELECTED+ " =?" + " ORDER BY " + KEY_SCALE_DATA_TIME +
                " " + DATA_ORDER_DESC, new String[]{account,"0"});

        if(cursor.moveToFirst()){
            // moveToFirst put the cursor on row 0, and each pass reads one row and advances, so
            // getCount passes cover every row.
            for(int i=0;i< cursor.getCount();i++){
                String userAccount =cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time =cursor.getLong(cursor.getColumnIndex(KEY_SCALE_DATA_TIME));
                float weight =cursor.getFloat(cursor.getColumnIndex(KEY_SCALE_DATA_WEIGHT));
                int impedance =cursor.getInt(cursor.getColumnIndex(KEY_SCALE_DATA_IMPEDANCE));
                boolean isSelected =cursor.getInt(cursor.getColumnIndex(KEY_SCALE_DATA_SELECTED)) == 1;
                int type =cursor.getInt(cursor.getColumnIndex(KEY_SCALE_TYPE));
                ScaleSelectData scaleSelectData =new ScaleSelectData(userAccount,
                        new Date(time),
                        type,
                        weight,
                        impedance,
                        isSelected);
                scaleSelectDataList.add(scaleSelectData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return scaleSelectDataList;
    }

    public boolean isScaleDataExist(ScaleSelectData scaleSelectData){
        // The time is bound as its decimal string; a Date at 1500 ms gives "1500".
        cursor= db.rawQuery("select * from " +
                "hy_scale_data_select" + " where user_account =?" +
                " and " + KEY_SCALE_DATA_TIME+ " =? ", new String[]{scaleSelectData.getUserAccount(),scaleSelectData.getDate().getTime() + ""});
        boolean result =cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * 插入秤的体重,依据account和日期判断是否已存在
     * @param scaleSelectData
     * @return
     */
    public boolean insertScaleData(ScaleSelectData scaleSelectData) {
        if (scaleSelectData == null){
            HyLog.e("insertScaleData mScaleSelectData = " + scaleSelectData);
            return false;
        }
        // 如果存在该体重值,更新该体重值对象
        if (isScaleDataExist(scaleSelectData)){
            return updateScaleData(scaleSelectData);
        }
        return insertData(scaleSelectData);
    }

    public boolean updateScaleData(ScaleSelectData scaleSelectData) {
        HyLog.e("updateBodyData ");
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put(KEY_USER_ACCOUNT, scaleSelectData.getUserAccount());
        valuesUpdate.put(KEY_SCALE_DATA_TIME, scaleSelectData.getDate().getTime());
        valuesUpdate.put(KEY_SCALE_DATA_WEIGHT, scaleSelectData.getWeight());
        valuesUpdate.put(KEY_SCALE_DATA_IMPEDANCE, scaleSelectData.getImpedance());
        valuesUpdate.put(KEY_SCALE_DATA_SELECTED, scaleSelectData.getSelect() ? 1 : 0 );
        valuesUpdate.put(KEY_SCALE_TYPE, scaleSelectData.getScaleType());

        // Matches on account and time, as isScaleDataExist does. The result is the number of rows
        // changed, and zero gives false.
        long result = db.update("hy_scale_data_select",
                valuesUpdate,
                KEY_USER_ACCOUNT + "=? and " +
                               KEY_SCALE_DATA_TIME + "=?",
                new String[]{scaleSelectData.getUserAccount(), scaleSelectData.getDate().getTime() + ""});

        return result > 0;
    }

    /**
     * 将该用户所有未选的体重标记为已选
     * @param account
     */
    public void onDataSelected(String account) {
        // Only null is screened here. An empty account reaches getUnSelectedData, which returns an
        // empty list, so nothing is updated.
        if (account != null){
            List<ScaleSelectData> scaleSelectDataList = getUnSelectedData(account);
            for (ScaleSelectData scaleSelectData:scaleSelectDataList ){
                scaleSelectData.setSelect(true);
                // Each reading keeps its account and time, so the update hits the row it was read
                // from; the boolean result is not used.
                updateScaleData(scaleSelectData);
            }
        }
    }
}
