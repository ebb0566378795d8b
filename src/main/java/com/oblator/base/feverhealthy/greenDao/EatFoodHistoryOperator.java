/*
 * Stores the logged-in user's food-intake records in the local table and moves them to and from a
 * diet server. addEatFoodHistoryEntity normalizes the timestamp to seconds and derives a day-start
 * key. It then either updates the row with the same account and timestamp or inserts a new row;
 * for an unsynced insert it starts syncDataToServer. syncDataToServer hands each unsynced row to
 * submitEntityToServer, which posts it on a background task and saves it back through
 * addEatFoodHistoryEntity when the server answers with state code "001". downloadFromServer runs
 * the reverse path: it parses the server's list and stores each entry, already marked synced,
 * through the same add method.
 */
package com.oblator.base.feverhealthy.greenDao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.time.TimeConstants;
import com.oblator.base.feverhealthy.helper.BitmapCompressor;
import com.oblator.base.feverhealthy.map.CacheDirHelper;
import com.oblator.base.feverhealthy.net.NetworkManager;
import app.executor.TaskExecutor;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.dsnetwork.NetworkApi;
import ixdevia.dsnetwork.ResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.oblator.base.feverhealthy.sleep.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields. Shared state lives in the database session
 * from DaoSessionManager and in HyUserUtil.loginUser, which most methods read for the account.
 */
public class EatFoodHistoryOperator {
    /**
     * Any exception, whether from the database or from the network setup, is printed and
     * swallowed, so the caller gets no failure signal.
     */
    public static void addEatFoodHistoryEntity(Context context, EatFoodHistoryEntity entity) {
        try {
            List<EatFoodHistoryEntity> list = new ArrayList();
            // A timestamp of 0 is replaced by the current time in seconds. Any other 13-digit
            // value is taken as milliseconds and divided by 1000, so 1234567890123 becomes
            // 1234567890.
            if(entity.getTimeStamp()==0){
                HyLog.i("食物的时间戳为空...");
                entity.setTimeStamp(System.currentTimeMillis()/1000);//时间戳是当前
            }
            else {
                if (String.valueOf(entity.getTimeStamp()).length()==13){
                    entity.setTimeStamp(entity.getTimeStamp()/1000);//转成秒
                }
            }

            // The day-start key is computed from milliseconds, hence the multiplication by 1000.
            // getAllEatFoodHistoryEntityByDay passes its own argument to the same function, so
            // that argument must be in milliseconds too for the keys to match.
            entity.setZeroTimestamp(TimeUtils.getDayStartTimestamp(entity.getTimeStamp()* 1000));
            EatFoodHistoryEntityDao dao = (EatFoodHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession()
                    .getDao(EatFoodHistoryEntity.class);
            // Account plus timestamp in seconds identifies a record. If several rows match, only
            // the first is updated.
            list = dao.queryBuilder()
                    .where(EatFoodHistoryEntityDao.Properties.UserAccount.eq(HyUserUtil.loginUser.getUserAccount()))
                    .where(EatFoodHistoryEntityDao.Properties.TimeStamp.eq(entity.getTimeStamp())).list();
            if (list.size() > 0) {
                //食物记录存在
                HyLog.i("食物记录存在，更新食物" + "  DiningCategory:" + entity.getDiningCategory() + "  timestamp:"+ entity.getTimeStamp());
                // On this path only weight and dining category are copied onto the stored row; the
                // incoming entity's other fields are not written, and no sync is started.
                list.get(0).setFoodWeight(entity.getFoodWeight());
                list.get(0).setDiningCategory(entity.getDiningCategory());
                DaoSessionManager.getInstance().getDaoSession()
                        .update(list.get(0));
            } else {
                HyLog.i("食物记录不存在，增加食物记录");
                //记录不存在才添加
                DaoSessionManager.getInstance().getDaoSession().insert(entity);
                if(entity.getTimeStamp()==0){
                    entity.setTimeStamp(System.currentTimeMillis()/1000);
                }
                NetworkManager networkManager = new NetworkManager(context);
                // A new unsynced record triggers an upload of every unsynced record of the
                // account, not only this one. Records from the server arrive with isSync already
                // true and skip this.
                if (!entity.getIsSync()) {
                    syncDataToServer(context,networkManager);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFoodHistoryEntity(EatFoodHistoryEntity entity) {
        try {
            // The delete matches by key, so the entity must carry the id it received on insert or
            // read.
            DaoSessionManager.getInstance().getDaoSession().delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<EatFoodHistoryEntity> getAllEatFoodHistoryEntity(String userAccount) {
        List<EatFoodHistoryEntity> list = new ArrayList();
        EatFoodHistoryEntityDao dao = (EatFoodHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession()
                .getDao(EatFoodHistoryEntity.class);
        try {
            // If the query fails, the method returns the empty list created above rather than
            // null, so callers can iterate it directly.
            list = dao.queryBuilder().where(EatFoodHistoryEntityDao.Properties.UserAccount.eq(userAccount)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    public static List<EatFoodHistoryEntity> getAllEatFoodHistoryEntityByDay(String userAccount,long dayTimestamp) {//dayTimestamp为天的任意时分秒时间戳
        List<EatFoodHistoryEntity> list = new ArrayList();
        EatFoodHistoryEntityDao dao = (EatFoodHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession()
                .getDao(EatFoodHistoryEntity.class);
        try {
            // The argument may be any moment within the day, because it is reduced to the same
            // day-start key that addEatFoodHistoryEntity stores.
            list = dao.queryBuilder().where(EatFoodHistoryEntityDao.Properties.UserAccount.eq(userAccount))
                    .where(EatFoodHistoryEntityDao.Properties.ZeroTimestamp.eq(TimeUtils.getDayStartTimestamp(dayTimestamp))).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 获取所有
     */
    public static NetworkApi.ResultListener getAllFoodItemFromServer(final NetworkManager networkManager,
                                                                     final GetFoodHistoryListener getFoodHistoryListener) {
        // Returns null if building the JSON fails. Otherwise it returns the listener registered on
        // networkManager, so the caller can remove it later, as downloadFromServer does.
        NetworkApi.ResultListener resultListener = null;
        try {
            String url;
            if (MyApplication.buildType == 0) {
            }
            url = NetworkApi.getBaseUrl() + "/smart/diet/download";
            HyLog.i("获取饮食摄入URL:" + url);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", HyUserUtil.loginUser.getUserAccount());
            // The window runs from 30 days before now up to now. Both bounds are computed in
            // milliseconds and then divided by 1000 to get seconds.
            jsonObject.put("startTime", (System.currentTimeMillis() -
                    TimeConstants.dayMillis* 30) / 1000);  // 30 天的时间戳 秒
            jsonObject.put("endTime", System.currentTimeMillis() / 1000);  // 当前的时间戳 秒

            // The request carries the token stored in the logged-in user's extra-info record.
            final ExtraInfoEntity user = ExtraInfoOperator.getExtraInfoEntityByUserAccount(
                    HyUserUtil.loginUser.getUserAccount());

            resultListener = new NetworkApi.ResultListener(){
                @Override
                public void onResult(String result) {
                    HyLog.i("获取食物返回:" + result);
                    if (getFoodHistoryListener != null) {
                        getFoodHistoryListener.onGet(result);
                    }
                }
            };
            // The listener is registered before the request is posted, so the answer to this
            // request finds it in place.
            networkManager.requestWithCallback(resultListener);
            networkManager.postRawJson(jsonObject, url, user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultListener;
    }

    public interface GetFoodHistoryListener {
        public void onGet(String eatFoodHistoryEntityList);
    }

    /**
     * Fetches the last 30 days of the logged-in user's diet records from the server (logged on
     * another phone or before a reinstall) and stores them; the listener goes once the list is in.
     */
    public static void downloadFromServer(final Context context) {
        try {
            final NetworkManager networkManager = new NetworkManager(context);
            // A one-element array lets the anonymous callback refer to the listener that the
            // enclosing call returns. A captured local variable could not be assigned after the
            // callback is created.
            final NetworkApi.ResultListener[] listener = new NetworkApi.ResultListener[1];
            listener[0] = getAllFoodItemFromServer(networkManager, new GetFoodHistoryListener() {
                @Override
                public void onGet(String result) {
                    // The listener is removed only after at least one record is stored. An empty
                    // or unparseable answer leaves it registered on networkManager.
                    if (addEatFoodHistoryFromServer(context, result)) {
                        networkManager.removeResultListener(listener[0]);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the records of a diet download answer ({"data": [{name, calorie, weight, imageUrl,
     * diningCategory, category, time}]}, time in seconds) as synced records of the logged-in user;
     * false when the answer holds no such record.
     */
    private static boolean addEatFoodHistoryFromServer(Context context, String result) {
        try {
            // getString returns the text of the data array, which is then parsed again as a
            // JSONArray.
            JSONArray list = new JSONArray(new JSONObject(result).getString("data"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                EatFoodHistoryEntity entity = new EatFoodHistoryEntity();
                // Every downloaded record is assigned to the current login account; the answer
                // carries no account of its own.
                entity.setUserAccount(HyUserUtil.loginUser.getUserAccount());
                entity.setFoodName(item.getString("name"));
                entity.setFoodCalorie(item.getInt("calorie"));
                entity.setFoodWeight(item.getInt("weight"));
                // The upload sends the photo itself; only an address can be shown again.
                entity.setImageURL(item.optString("imageUrl").startsWith("http") ? item.getString("imageUrl") : "");
                entity.setDiningCategory(item.getInt("diningCategory"));
                entity.setCategory(item.getInt("category"));
                // The value is given in seconds; a 13-digit value would still be cut to seconds by
                // addEatFoodHistoryEntity.
                entity.setTimeStamp(item.getLong("time"));
                // Marking the record synced means the insert path does not start an upload for a
                // record that came from the server.
                entity.setIsSync(true);
                // If a local row already has this account and timestamp, only its weight and
                // dining category change.
                addEatFoodHistoryEntity(context, entity);
            }
            // A missing field in any item throws and returns false, even though earlier items in
            // the loop are already stored.
            return list.length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 根据图片的url路径获得InputStream
     */
    private static InputStream getInputStreamByUrl(String url) {
        // The connect timeout is 2000 ms. Any IOException yields null; a returned stream stays
        // open for the caller to close.
        try {
            URL picUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) picUrl
                    .openConnection();
            httpURLConnection.setConnectTimeout(2000);
            httpURLConnection.setRequestMethod("GET");
            return httpURLConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String imageToBase64(String imagePath) {
        // Returns null for a null or empty path. Below, an unreadable file also leaves the result
        // null.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;

        // The whole file is read into one buffer sized by available(). Base64.DEFAULT output
        // includes line breaks.
        try {
            is = new FileInputStream(imagePath);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // The stream is closed whether the read succeeded or failed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return result;
    }

    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            // Only the text after the first comma is decoded, so "header,AAAA" decodes "AAAA".
            // Input with no comma, bad Base64 or undecodable bytes gives null.
            byte[] bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Runs on a TaskExecutor task. Without an image path, an empty imageUrl is sent. With one, the
     * image is re-encoded under the snapshot directory, named by timestamp. The Base64 of that
     * re-encoded file is what gets sent.
     */
    private static void submitEntityToServer(final Context context, final NetworkManager networkManager, final EatFoodHistoryEntity eatFoodHistoryEntity) {
        // Only the server's acceptance of this upload flags the record synced and saves the flag, so
        // a record that was not sent or not accepted goes again with the next sync.
        final ResponseHandler synced = new ResponseHandler() {
            @Override
            public void handle(String result) {
                // Any other state code leaves the record unsynced, so it is picked up by the next
                // syncDataToServer.
                if ("001".equals(JSON.parseObject(result).getString("stateCode"))) {
                    eatFoodHistoryEntity.setIsSync(true);
                    addEatFoodHistoryEntity(context, eatFoodHistoryEntity);//保存同步标记
                }
            }
        };
        // The file encoding and network work run on a TaskExecutor task, off the calling thread.
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                try {
                    String url;
                    if (MyApplication.buildType == 0) {
                    }
                    url = NetworkApi.getBaseUrl() + "/smart/diet/upload";
                    // A null or empty image path means the request carries an empty imageUrl.
                    if (eatFoodHistoryEntity.getImageURL() == null || eatFoodHistoryEntity.getImageURL().equalsIgnoreCase("")) {
                        File file = new File(CacheDirHelper.snapshotDir + File.separator + eatFoodHistoryEntity.getTimeStamp() + ".png");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("username", HyUserUtil.loginUser.getUserAccount());
                        jsonObject.put("calorie", eatFoodHistoryEntity.getFoodCalorie());
                        jsonObject.put("name", eatFoodHistoryEntity.getFoodName());
                        jsonObject.put("imageUrl", "");
                        jsonObject.put("weight", eatFoodHistoryEntity.getFoodWeight());
                        jsonObject.put("diningCategory", eatFoodHistoryEntity.getDiningCategory());
                        jsonObject.put("category", eatFoodHistoryEntity.getCategory());
                        HyLog.i("添加食物到服务器的时间:"+TimeUtils.formatTime(eatFoodHistoryEntity.getTimeStamp()));
                        // This converts a millisecond timestamp to seconds on the in-memory entity
                        // only; it is not saved to the database here.
                        if (String.valueOf(eatFoodHistoryEntity.getTimeStamp()).length()==13){
                            eatFoodHistoryEntity.setTimeStamp(eatFoodHistoryEntity.getTimeStamp()/1000);//转成秒
                        }
                        jsonObject.put("time", eatFoodHistoryEntity.getTimeStamp().longValue());
                        HyLog.i("添加食物发送的json:"+ jsonObject.toString());

                        networkManager.getNetworkClient().commitJson(jsonObject, url,
                                ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken(), synced);
                    } else {
                        // decodeFile returns null for a missing or non-image file. Nothing is sent
                        // in that case, and the record stays unsynced.
                        Bitmap bitmap = BitmapFactory.decodeFile(eatFoodHistoryEntity.getImageURL());
                        if (bitmap != null) {
                            File file = new File(CacheDirHelper.snapshotDir + File.separator + eatFoodHistoryEntity.getTimeStamp() + ".png");
                            // The bitmap is written twice, named by timestamp: once under the
                            // snapshot directory and once at the external storage root. Only the
                            // snapshot copy is encoded and sent.
                            BitmapCompressor.compressToFile(bitmap, 150, file.getAbsolutePath());
                            BitmapCompressor.compressToFile(bitmap, 150, Environment.getExternalStorageDirectory()+File.separator + eatFoodHistoryEntity.getTimeStamp() + ".png");

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username", HyUserUtil.loginUser.getUserAccount());
                            jsonObject.put("calorie", eatFoodHistoryEntity.getFoodCalorie());
                            jsonObject.put("name", eatFoodHistoryEntity.getFoodName());
                            // If encoding fails, imageToBase64 returns null, and org.json's put
                            // with a null value leaves imageUrl out of the request.
                            jsonObject.put("imageUrl", imageToBase64(file.getAbsolutePath()));
                            jsonObject.put("weight", eatFoodHistoryEntity.getFoodWeight());
                            jsonObject.put("diningCategory", eatFoodHistoryEntity.getDiningCategory());
                            jsonObject.put("category", eatFoodHistoryEntity.getCategory());
                            HyLog.i("添加食物到服务器的时间:"+TimeUtils.formatTime(eatFoodHistoryEntity.getTimeStamp()));
                            if (String.valueOf(eatFoodHistoryEntity.getTimeStamp()).length()==13){
                                eatFoodHistoryEntity.setTimeStamp(eatFoodHistoryEntity.getTimeStamp()/1000);//转成秒
                            }
                            jsonObject.put("time", eatFoodHistoryEntity.getTimeStamp().longValue());
                            HyLog.i("添加食物发送的json:"+ jsonObject.toString());
                            networkManager.getNetworkClient().commitJson(jsonObject, url,
                                    ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount()).getToken(), synced);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each unsynced record is scheduled for upload; it is flagged and saved once the server
     * accepts it. The save goes through addEatFoodHistoryEntity. It matches the existing row by
     * account and timestamp, so it takes the update path and does not start another sync.
     */
    public static void syncDataToServer(Context context,NetworkManager networkManager) {
        // A record stays unsynced until its answer arrives, so calling this again before then
        // submits the same record again as a separate task.
        List<EatFoodHistoryEntity> list = getAllEatFoodHistoryEntity(HyUserUtil.loginUser.getUserAccount());
        HyLog.i("同步到服务器:"+list);
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getIsSync()) {//未同步
                submitEntityToServer(context,networkManager,list.get(i));
            }
        }
    }
}
