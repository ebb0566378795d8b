/*
 * Sends account, settings and health-record requests to the server, and turns the replies into
 * listener callbacks and local database updates. Each public request method packs its arguments
 * into a Message, as Bundle values or msg.obj, and posts a what-code to a Handler on the shared
 * worker thread. There, networkMassageHandle reads unsynced rows or the logged-in user, builds the
 * request object and calls the static NetworkApi client. Replies pass through networkCallback to
 * serviceCallback, which checks the state code, notifies the static EventCallback and, for some
 * events, posts a follow-up code back to the handler. Uploads record the rows they send in a
 * static committed list, so the follow-up marks exactly those rows as synced.
 */
package com.oblator.base.feverhealthy.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.download.BitmapLoadTask;
import com.oblator.base.feverhealthy.download.FileDownloader;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoEntity;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryOperator;
import com.oblator.base.feverhealthy.http.HttpManager;
import com.oblator.base.feverhealthy.http.callback.JsonResponseCallback;
import com.oblator.base.feverhealthy.http.result.ObjectResult;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.util.AppFlags;
import com.oblator.base.feverhealthy.util.ImageDownloader;
import com.oblator.base.feverhealthy.util.Md5Util;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.TabMainActivity;
import com.oblator.base.feverhealthy.ui.bean.Captcha;
import com.tencent.bugly.crashreport.CrashReport;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.MsgDataOperator;
import ixdevia.databaselib.dataOperator.PaiDataOperator;
import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.DeviceVersion;
import ixdevia.desaypatterns.patterns.GuidImageRes;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.NetworkMsg;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.PaiData;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.ServerMsg;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.dsnetwork.NetworkApi;
import ixdevia.dsnetwork.request.BodyDataTag;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitExperience;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitPaiData;
import ixdevia.dsnetwork.request.CommitRTSportData;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.DeleteBodyFatData;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.DeleteTrainingData;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.RTHeartRates;
import ixdevia.dsnetwork.request.RTLocations;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.ServerAlarm;
import ixdevia.dsnetwork.request.SleepDataModel;
import ixdevia.dsnetwork.request.TrainingDataTag;
import ixdevia.dsnetwork.request.UserDelete;
import ixdevia.dsnetwork.request.WeatherRequest;
import ixdevia.dsnetwork.request.strava.HyStravaActivityRequest;
import ixdevia.dsnetwork.request.strava.StravaTokenRefreshRequest;
import ixdevia.dsnetwork.request.strava.StravaTokenRequest;
import ixdevia.dsnetwork.request.strava.UpdateWeightRequest;
import ixdevia.dsnetwork.response.Advertisement;
import ixdevia.dsnetwork.response.BodyfatData;
import ixdevia.dsnetwork.response.DeviceVer;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.ResponseEntity;
import ixdevia.dsnetwork.response.VersionData;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Several instances can exist, but the client, the worker thread, both listeners, loginAccount and
 * the committed lists are static, so every instance shares them. Per-instance fields such as
 * loginData, bizData and guideImage are written by the reply path of the manager whose callbacks
 * received the reply.
 */
public class NetworkManager {

    /**
     * Created by the first constructor with that instance's networkCallback. Later constructors
     * skip creation, so NetworkApi replies keep flowing into the first manager's callbacks even
     * when another manager posted the request.
     */
    private static NetworkApi networkClient;
    /**
     * Pin types checked by the register branch. A type equal to typeCustom swaps the pin for a
     * fixed string; any other value, including this default used when no type is bundled, keeps
     * the pin chosen from the key. Both are mutable statics, so changing one changes the
     * comparison for every manager.
     */
    public static int typeDefault = 901;
    public static int typeCustom = 902;
    /**
     * Handed to every database operator and used for string resources and the toast; several
     * handler branches check it for null before they send.
     */
    private Context context;
    /**
     * Bound to workerThread's looper with networkMassageHandle as its callback. Every request and
     * follow-up code is handled there one message at a time, in the order posted, so handler
     * branches never run at the same time as each other.
     */
    private Handler handler;
    /**
     * The step upload branch also creates it if it is null. Its onCommitSuccess marks
     * committedHistorySports after the sports reply.
     */
    private SportsHistoryDataOperator sportsHistoryOperator;
    /**
     * The version-download success task recreates it if it is null, then inserts each downloaded
     * band version through it.
     */
    private DeviceVersionsOperator deviceVersionOperator;
    /**
     * Holds the MD5 of the guide image already saved. It is compared against the server's value
     * before any download and is updated only after a save succeeds.
     */
    private PreferenceStore prefs;
    /**
     * Receives committedPai through onCommitSuccess after a successful PAI upload reply.
     */
    private PaiDataOperator paiOperator;
    // The pai rows of the last upload; the answer comes to whichever manager holds the callback.
    private static List<PaiData> committedPai = new ArrayList<>();
    // The heart rates of the last upload, kept in the same way.
    private static List<DataHeartRate> committedHeartRates = new ArrayList<>();
    // The nights of the last sleep upload, kept in the same way.
    private static List<DataSleep> committedSleep = new ArrayList<>();
    // The days of the last step upload, kept in the same way.
    private static List<DataHistorySports> committedHistorySports = new ArrayList<>();
    // The measurements of the last body upload, kept in the same way.
    private static List<BodyData> committedBodyData = new ArrayList<>();
    /**
     * The body, heart-rate and sleep operators are created once in the constructor and only mark
     * uploaded rows after success replies. The upload branches open fresh operators of their own
     * to read the unsynced rows.
     */
    private BodyDataOperator bodyOperator;
    private HeartRateDataOperator heartRateOperator;
    private SleepDataOperator sleepOperator;
    /**
     * Used only as a null check before the sports and run markings; the marking itself goes
     * through sportsHistoryOperator and RunHistoryOperator.
     */
    private SportsDataOperator sportsOperator;
    /**
     * Stores each server notice converted by the notice follow-up.
     */
    private MsgDataOperator msgOperator;
    /**
     * Account of the most recent login request, set just before the request is sent. The login
     * follow-ups read it to know whose data to save; while it is null, the save step takes the
     * failure result and sends no callback.
     */
    private static String loginAccount = null;
    /**
     * Parsed from the login reply before the follow-up is posted. The two login follow-ups read it
     * on the worker thread, first replacing its portrait URL with a local path.
     */
    private LoginData loginData;
    /**
     * Holds one feedback item from commitExperience until the handler sends it. A second call made
     * before that runs replaces it, and the handler clears it after sending so it is not sent
     * twice.
     */
    private CommitExperience pendingExperience;
    /**
     * Parsed from the bulk-download reply and consumed by the follow-up that saves it; a null
     * parse makes that follow-up return early.
     */
    private LoadBizData bizData;
    /**
     * Guide-image description from the server. The follow-up compares its MD5, and the image
     * callback stores that MD5 after saving.
     */
    private GuidImageRes guideImage;
    /**
     * Notice list parsed from the reply; the follow-up converts and stores each entry.
     */
    private List<NetworkMsgData> msgDataList;
    /**
     * Bundle keys shared by every request code, with a meaning that depends on the code. For
     * example, keyStr1 is the account for login, the latitude for weather and the MAC for
     * downloadWxUrl, so each sender and its handler branch must agree on the key.
     */
    private final String keyStr1 = "data_key_str1";
    private final String keyStr2 = "data_key_str2";
    private final String keyStr3 = "data_key_str3";
    private final String keyStr4 = "data_key_str4";
    /**
     * keyInt1 carries the pin type for registration and the manufacturer code for the version
     * query. keyInt2 carries the identify or captcha type, where 0 means no type was given.
     */
    private final String keyInt1 = "data_key_int1";
    private final String keyInt2 = "data_key_int2";

    /**
     * Static, so setEventListener on any instance replaces the listener for all of them; while it
     * is null, each notify helper only logs.
     */
    private static EventCallback eventListener;
    /**
     * Set through the static setter. It receives raw okhttp responses and every network error code
     * without filtering.
     */
    private static ResponseCallback responseListener;
    /**
     * Worker thread shared by all managers. The constructor starts it only while it is not alive,
     * because calling start on a thread that has already started throws
     * IllegalThreadStateException.
     */
    private static HandlerThread workerThread = new HandlerThread("ixdevia_gatt_thread");

    /**
     * Given to NetworkApi on the first construction, and it only routes: parsed entities go to
     * serviceCallback, raw okhttp responses go to responseListener, and errors go to both.
     */
    NetworkApi.NetworkCallback networkCallback = new NetworkApi.NetworkCallback() {

        @Override
        public void onEntityReceived(int event, ResponseEntity result) {
            // The field is read at call time, so it sees serviceCallback even though that field is
            // declared and initialized after this one.
            if (serviceCallback != null) {
                serviceCallback.onResponse(event, result);
            } else {
                HyLog.e("net_work_debug", "11111 mOnServiceNetWorkCallBackListener = null");
            }
        }

        @Override
        public void onRawResponse(int event, Response response) {
            if (responseListener != null) {
                responseListener.OnNetworkResponseCallBack(event, response);
            } else {
                HyLog.e("net_work_debug", "4444 mOnServiceNetWorkCallBackListener = null");
            }
        }

        @Override
        public void OnNetworkErrorCallBack(int event, int errorCode) {
            // Errors go to both listeners. serviceCallback turns the two codes it handles into a
            // toast and an event message, while responseListener sees every code.
            if (serviceCallback != null) {
                serviceCallback.OnNetworkErrorCallBack(event, errorCode);
            } else {
                HyLog.e("net_work_debug", "22222 mOnServiceNetWorkCallBackListener = null");
            }
            if (responseListener != null) {
                responseListener.OnNetworkErrorCallBack(event, errorCode);
            } else {
                HyLog.e("net_work_debug", "3333  mOnServiceNetWorkCallBackListener = null");
            }
        }
    };

    /**
     * Interprets each parsed reply by event code. State code "001" takes the success path; any
     * other code sends the server's msg with success 0. Most events report only success 1 with
     * code 1, while some parse the data and post a follow-up code so that saving or marking runs
     * on the worker thread. The constructor also registers this with HyBluetoothLoaderService.
     */
    private HyBluetoothLoaderService.NetworkCallback serviceCallback = new HyBluetoothLoaderService.NetworkCallback() {
        @Override
        public void onResponse(int event, ResponseEntity result) {
            // result must be non-null. msg is the server text relayed on failure, and data is the
            // JSON payload parsed per event.
            String stateCode = result.getStateCode();
            String msg = result.getMsg();
            String data = result.getData();
            HyLog.e("net_work_debug", "mOnServiceNetWorkCallBackListener data = " + data);
            // Event codes without a case, and success replies whose case sends nothing, produce no
            // callback at all.
            switch (event) {
                // The acknowledgement-only events share one shape: success notifies (event, 1, 1)
                // through the int overload, and failure notifies (event, 0, msg) through the
                // String overload. Listeners must therefore handle both overloads for the same
                // event.
                case 2001:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2002:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2004:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2005:
                    if ("001".equals(stateCode)) {
                        HyLog.i("注册返回信息:" + result.getData());
                        // Saves the returned token and user id before notifying, so a listener
                        // reacting to success can already find them through ExtraInfoOperator.
                        updateExtraInfoFromRegister(result.getData());
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2006:
                    HyLog.e("net_work_debug", "networkManager 回调NETWORK_EVENT_LOGIN stateCode = " + stateCode);
                    if ("001".equals(stateCode)) {
                        // No success callback is sent here. The raw JSON is posted with 3002,
                        // which saves the portrait and records the token. Success is reported
                        // later from 3001 with code 502, or from 3002 with code 501 when the reply
                        // has no info.
                        loginData = JSON.parseObject(result.getData(), LoginData.class);
                        HyLog.i("登录返回数据:" + result.getData());
                        Message msgRegister = Message.obtain();
                        msgRegister.obj = result.getData();
                        msgRegister.what = 3002;
                        handler.sendMessage(msgRegister);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2007:
                    // Unlike registration, the listener is notified before the ExtraInfo row is
                    // updated from the returned user data.
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                        HyLog.i("提交用户信息返回:" + result.getData());
                        updateExtraInfoFromUserInfo(result.getData());
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                // A successful upload reply posts a marking code that runs later on the worker
                // thread: 2008 posts 3008 for committedSleep, 2009 posts 3007 for
                // committedHeartRates, 2011 posts 3009 for the step days, 2025 posts 3010 for PAI,
                // 2026 posts 3011 for body data and 2036 posts 3040 for runs.
                case 2008:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                        handler.sendEmptyMessage(3008);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2009:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                        handler.sendEmptyMessage(3007);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2010:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2011:
                    if ("001".equals(stateCode)) {
                        handler.sendEmptyMessage(3009);
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2014:
                    if ("001".equals(stateCode)) {
                        // An empty or absent version list reports success with code 503 and stops.
                        // Otherwise each version is downloaded in turn, and versionCallback
                        // reports 506 or 505 for each inserted version, so a reply with two
                        // versions can produce two callbacks. A malformed URL is only logged and
                        // produces none.
                        VersionData versions = JSON.parseObject(data, VersionData.class);
                        if (versions == null || versions.getDeviceVer() == null || versions.getDeviceVer().isEmpty()) {
                            notifyEvent(event, 1, 503); // 无更新
                            break;
                        }
                        for (DeviceVer ver : versions.getDeviceVer()) {
                            try {
                                FileDownloader.download(ver, FileDownloader.getUpgradeDir(context), versionCallback);
                            } catch (MalformedURLException e) {
                                HyLog.e("net_work_debug", "版本下载出错 e = " + e);
                            }
                        }
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2015:
                    if ("001".equals(stateCode)) {
                        // Parsed here and saved by follow-up 3003, which reports event 2015
                        // itself.
                        bizData = JSON.parseObject(result.getData(), LoadBizData.class);
                        handler.sendEmptyMessage(3003);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2016:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2017:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2018:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2019:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2020:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2021:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2023:
                    HyLog.e("net_work_debug", "NETWORK_EVENT_GET_GUID_PHOTO stateCode = " + stateCode + ",data = " + data);
                    if ("001".equals(stateCode)) {
                        // Success sends two callbacks for the same event: first the int form (1,
                        // 1), then the String form with the raw data.
                        notifyEvent(event, 1, 1);
                        notifyEventMessage(event, 1, data);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2024:
                    HyLog.e("net_work_debug", "NETWORK_EVENT_MAC_WECHAT_COMMIT stateCode = " + stateCode + ",data = " + data);
                    if ("001".equals(stateCode)) {
                        // Success carries only the raw data string, with no int-form callback.
                        notifyEventMessage(event, 1, data);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2025:
                    if ("001".equals(stateCode)) {
                        handler.sendEmptyMessage(3010);
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2026:
                    if ("001".equals(stateCode)) {
                        handler.sendEmptyMessage(3011);
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2027:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2028:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2029:
                    if ("001".equals(stateCode)) {
                        // Stored in msgDataList before 3012 is posted, because that branch reads
                        // the field and not the message.
                        msgDataList = JSON.parseArray(result.getData(), NetworkMsgData.class);
                        handler.sendEmptyMessage(3012);
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2030:
                    HyLog.e("net_work_debug", "下载引导页图片");
                    if ("001".equals(stateCode)) {
                        // Only the guide description is kept here; 3013 decides whether to
                        // download the image.
                        guideImage = JSON.parseObject(result.getData(), GuidImageRes.class);
                        handler.sendEmptyMessage(3013);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2031:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2032:
                    if ("001".equals(stateCode)) {
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2035:
                    HyLog.e("net_work_debug", ",天气callback = " + data);
                    if ("001".equals(stateCode)) {
                        HyWeather weather = JSON.parseObject(result.getData(), HyWeather.class);
                        // A success reply that lacks either the forecast or the current weather
                        // sends no callback at all, so a caller waiting for weather hears nothing.
                        if (weather != null && weather.getWeatherForecast() != null && weather.getWeatherNow() != null) {
                            notifyWeather(event, 1, weather);
                        }
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2036:
                    if ("001".equals(stateCode)) {
                        handler.sendEmptyMessage(3040);
                        notifyEvent(event, 1, 1);
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2039:
                    HyLog.e("net_work_debug", ",广告callback = " + result.getData());
                    HyLog.e("mytest", "广告返回数据： " + result.getData());

                    if ("001".equals(stateCode)) {
                        // Parses the advertisement and delivers it through onDataCallBack with
                        // success 1.
                        notifyData(event, 1, JSON.parseObject(result.getData(), Advertisement.class));
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2044:
                    HyLog.e("net_work_debug", "NETWORK_EVENT_REQUEST_MOBINFO_CODE");
                    // Success is silent for this event; only failures reach the listener.
                    if (!"001".equals(stateCode)) {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                case 2045:
                    HyLog.e("net_work_debug", "networkManager 回调NETWORK_EVENT_REQUEST_CAPTCHA_CODE stateCode = " + stateCode);
                    if ("001".equals(stateCode)) {
                        Captcha captcha = JSON.parseObject(result.getData(), Captcha.class);
                        HyLog.i("图片验证码返回数据:" + result.getData());
                        // Delivers the captcha image string only when it is non-empty; a success
                        // without one sends nothing.
                        if (captcha != null && !TextUtils.isEmpty(captcha.getCaptchaImg())) {
                            notifyEventMessage(event, 1, captcha.getCaptchaImg());
                        }
                    } else {
                        notifyEventMessage(event, 0, msg);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnNetworkErrorCallBack(int event, int error) {
            // Only the two codes below are handled. Each posts 3006 for a toast and sends the
            // error code itself as the second argument, together with the localized message, so
            // context must be non-null. Other codes are ignored here, though responseListener
            // still receives them.
            switch (error) {
                case -1000:
                    HyLog.e("net_work_debug", "数据不能到达远方，服务器可能下线了  event = " + event);
                    handler.sendEmptyMessage(3006);
                    notifyEventMessage(event, error, context.getString(R.string.toast_network_error));
                    break;
                case -1001:
                    HyLog.e("net_work_debug", "手机端网络出问题  event = " + event);
                    handler.sendEmptyMessage(3006);
                    notifyEventMessage(event, error, context.getString(R.string.toast_network_error));
                    break;
            }
        }
    };

    /**
     * Starts an asynchronous BitmapLoadTask; the result arrives at imageCallback, which saves the
     * image and records the MD5.
     */
    private void downloadImage(String url) {
        BitmapLoadTask task = new BitmapLoadTask();
        task.setListener(imageCallback);
        task.execute(url);
    }

    /**
     * Compresses at JPEG quality 100 into memory and Base64-encodes the bytes with commons-codec.
     * Every 3 bytes become 4 characters, so a 30,000-byte JPEG gives a 40,000-character string.
     * Java always supports UTF-8, so the fallback to an empty string does not occur in practice.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtil.i(" baos.toByteArray().length==" + baos.toByteArray().length);
        String result;
        try {
            result = new String(Base64.encodeBase64(baos.toByteArray()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Sends the literal "001", the same value the handler's code variable starts with when no
     * product code is substituted.
     */
    private void doLogin(Login login) {
        networkClient.login(login, "001");
    }

    /**
     * Runs when FileDownloader finishes a version file. The file name is the last segment of the
     * download URL's path, joined directly to the upgrade directory; for a path of /fw/a/band.img
     * the name is band.img. The database insert is posted to the worker thread so it runs in turn
     * with other handler work.
     */
    private FileDownloader.DownloadCallback versionCallback = new FileDownloader.DownloadCallback() {
        @Override
        public void onSuccess(final DeviceVer deviceVersionEntity) {
            try {
                URL url = new URL(deviceVersionEntity.getAppurl());
                String parentDir = FileDownloader.getUpgradeDir(context);
                String path = url.getPath();
                int i = path.lastIndexOf('/');
                String filename = path.substring(i + 1, path.length());
                // BandVersion bundles the two description texts, the local file path, the version
                // and the manufacturer code.
                final BandVersion bandVersion = new BandVersion(deviceVersionEntity.getExplains(),
                        deviceVersionEntity.getExplainsEN(), parentDir + filename,
                        deviceVersionEntity.getVer(),deviceVersionEntity.getManufCode());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceVersionOperator == null) {
                            deviceVersionOperator = new DeviceVersionsOperator(context);
                        }
                        HyLog.e("net_work_debug", "download band version success! insert version = " + bandVersion.getVersionDescriptionCn());
                        boolean isSuccess = deviceVersionOperator.insertBandVersion(bandVersion);
                        if (isSuccess) {
                            // Reports under event 2014: success 1 with code 506 when the insert
                            // succeeds, and success 0 with code 505 when it fails.
                            notifyEvent(2014, 1, 506);
                        } else {
                            notifyEvent(2014, 0, 505);
                        }
                    }
                });
            } catch (MalformedURLException e) {
                HyLog.e("net_work_debug", "版本下载出错 e = " + e);
            }
        }

        @Override
        public void onFailed(DeviceVer deviceVersionEntity) {
        }

        @Override
        public void onSuccess(String bandCode) {

        }
    };
    /**
     * Saving runs on the worker thread. The MD5 is stored only after saveGuideImage returns
     * without an IOException, so a failed save keeps the old MD5 and the next guide reply
     * downloads the image again. A null bitmap is ignored.
     */
    private BitmapLoadTask.Listener imageCallback = new BitmapLoadTask.Listener() {
        @Override
        public void onSuccess(final Bitmap bitmap) {
            if (bitmap != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HyLog.e("net_work_debug", "下载图片完成，开始保存");
                        try {
                            saveGuideImage(bitmap);
                            if (guideImage != null && prefs != null) {
                                prefs.setGuidImageMd5(guideImage.getMd5());
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccessWithId(Bitmap bitmap, String strUrl) {

        }

        @Override
        public void onFailed() {
        }
    };

    /**
     * Writes the bitmap as JPEG at quality 100 into one fixed file name in the picture directory,
     * replacing the previous image. The finally block closes the stream even if compress or flush
     * throws, and the IOException still reaches the caller.
     */
    private void saveGuideImage(Bitmap bitmap) throws IOException {
        if (bitmap != null) {
            File file = new File(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "guide.png");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        }
        HyLog.e("net_work_debug", "保存图片成功");
    }

    /**
     * Implemented by the app's screens. One event can arrive through the int overload (success
     * flag and numeric code) or through the String overload (server message or data), so
     * implementations check both.
     */
    public interface EventCallback {

        void OnNetworkEventCallBack(int event, int code, int msg);

        void OnNetworkEventCallBack(int event, int code, String msg);

        void onDataCallBack(int event, int code, Object data);

        void onNetworkDataHandleCallBack(int event, int code);
        /**
         * 回调天气信息
         *
         * @param weather
         */
        void onWeatherCallBack(int event, int code, HyWeather weather);
    }

    /**
     * Low-level observer that gets the unparsed okhttp Response and every error code, without the
     * state-code checks serviceCallback applies.
     */
    public interface ResponseCallback {
        void OnNetworkErrorCallBack(int event, int errorCode);
        void OnNetworkResponseCallBack(int event, Response response);
    }

    /**
     * Runs on workerThread for every posted code. Request branches build an ixdevia request from
     * Bundle values, msg.obj, the logged-in user or unsynced database rows, then call
     * networkClient. Follow-up branches save or mark data after a reply. Every path returns true,
     * early exits included, which tells Handler the message was consumed.
     */
    private Handler.Callback networkMassageHandle = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message.getData creates an empty Bundle when none was set, so for codes sent with
            // sendEmptyMessage the reads below fall back to their defaults.
            Bundle data = msg.getData();
            HyLog.e("net_work_debug", "networkMassageHandle");
            // Code argument for most calls. It starts as "001" and is replaced by the connected
            // band's product code wherever a branch finds a DeviceVersion.
            String code = "001";
            switch (msg.what) {
                // Runs after 3002. A NetworkDataSaver result of 401 is reported as event 2006 with
                // success 1 and code 502. A result of 402, also used when no login was requested,
                // is only logged, so the listener gets no login callback.
                case 3001: {
                    HyLog.e("net_work_debug", "登录时用户信息处理，loginAccount = " + loginAccount);
                    int resultUserInfo;
                    if (loginAccount != null) {
                        resultUserInfo = NetworkDataSaver.saveLoginData(loginAccount, loginData, context); // 更新用户存储信息
                    } else {
                        resultUserInfo = 402;
                    }
                    switch (resultUserInfo) {
                        case 401:
                            notifyEvent(2006, 1, 502);
                            break;
                        case 402:
                            HyLog.e("net_work_debug", "USER_INFO_HANDLE_MSG 保存用户数据或设置时出错");
                            break;
                    }
                    break;
                }
                // Runs on the worker thread, so the portrait download blocks later codes until it
                // finishes. A failed download stores null as the portrait and a blank URL stores
                // "", and either way 3001 is queued. 3001 runs only after this branch returns, so
                // the ExtraInfo update below always completes before the login data is saved.
                case 3002: {
                    if (loginData == null) {
                        HyLog.e("net_work_debug", "USER_INFO_HANDLE_MSG logindata= " + loginData);
                        return true;
                    }
                    // A login reply without info is reported at once as success with code 501,
                    // skipping the portrait and save steps.
                    if (loginData.getInfo() == null) {
                        notifyEvent(2006, 1, 501);
                        return true;
                    }
                    String url = loginData.getInfo().getPortraitUrl();
                    if (!StringUtil.isBlank(url)) {
                        String portraitPath = null;
                        try {
                            portraitPath = ImageDownloader.saveImageFromUrl(url, context); // 保存用户头像
                        } catch (Exception e) {
                            HyLog.e("net_work_debug", "ImageHandle.loadImageFromUrl,e = " + e);
                        } finally {
                            loginData.getInfo().setPortraitUrl(portraitPath);
                            handler.sendEmptyMessage(3001);
                        }
                    } else {
                        loginData.getInfo().setPortraitUrl("");
                        handler.sendEmptyMessage(3001);
                    }
                    updateExtraInfoFromLogin((String) msg.obj);
                    break;
                }
                // Saving needs both a listener and a logged-in user. Without either, the result
                // stays 402 and the listener, if there is one, gets (2015, 0, 0). NetworkDataSaver
                // also receives eventListener.
                case 3003: {
                    if (bizData == null) {
                        HyLog.e("net_work_debug", "USER_DATA_HANDLE_MSG loadBizData= " + bizData);
                        return true;
                    }
                    int resultUserData = 402;
                    if (eventListener != null) {
                        UserInfo user = HyUserUtil.loginUser;
                        if (user != null) {
                            resultUserData = NetworkDataSaver.saveNetworkData(2015, user.getUserAccount(), bizData, context, eventListener);
                        }
                    }
                    switch (resultUserData) {
                        case 401:
                            notifyEvent(2015, 1, 1);
                            break;
                        case 402:
                            notifyEvent(2015, 0, 0);
                            HyLog.e("net_work_debug", "USER_INFO_HANDLE_MSG 保存用户数据或设置时出错");
                            break;
                    }
                    break;
                }
                // Downloads only when the URL is non-empty and no MD5 is stored or the stored one
                // differs. A stored "abc" against a server "abc" skips the download; a stored null
                // or "def" downloads. imageCallback writes the MD5 later.
                case 3004:
                case 3013:
                    if (guideImage != null) {
                        String mGuideImageMd5 = null;
                        if (prefs != null) {
                            mGuideImageMd5 = prefs.getGuidImageMd5();
                        }
                        HyLog.e("net_work_debug", "收到服务器图片回应，guidImageRes.url = " + guideImage.getUrl() + ",guidImageRes.md5 = " + guideImage.getMd5() +
                                ",原有MD5 = " + mGuideImageMd5);
                        boolean isDownloadGuideImage = mGuideImageMd5 == null || !mGuideImageMd5.equals(guideImage.getMd5());
                        if (isDownloadGuideImage && !StringUtils.isEmpty(guideImage.getUrl())) {
                             downloadImage(guideImage.getUrl());
                        }
                    }
                    break;
                // Toast for the two handled network error codes; skipped when context is null.
                case 3006:
                    if (context!=null) {
                        ToastUtil3.show(context.getString(R.string.network_unavailable));
                    }
                    break;
                // Each marking follow-up passes the static list recorded by its upload branch to
                // the operator's onCommitSuccess. It runs only when a user is logged in and the
                // checked operator exists; with no user, nothing is marked.
                case 3007:
                    HyLog.e("net_work_debug", "心率数据提交成功");
                    if (HyUserUtil.loginUser != null && heartRateOperator != null) {
                        heartRateOperator.onCommitSuccess(committedHeartRates);
                    }
                    break;
                case 3008:
                    HyLog.e("net_work_debug", "睡眠数据提交成功");
                    if (HyUserUtil.loginUser != null && sleepOperator != null) {
                        sleepOperator.onCommitSuccess(committedSleep);
                    }
                    break;
                case 3009:
                    HyLog.e("net_work_debug", "运动数据提交成功");
                    if (HyUserUtil.loginUser != null && sportsOperator != null) {
                        // Marks through sportsHistoryOperator, the operator the step upload read
                        // its rows from.
                        sportsHistoryOperator.onCommitSuccess(committedHistorySports);
                    }
                    break;
                case 3010:
                    HyLog.e("net_work_debug", "PAI数据提交成功");
                    if (HyUserUtil.loginUser != null && paiOperator != null) {
                        paiOperator.onCommitSuccess(committedPai);
                    }
                    break;
                case 3011:
                    if (HyUserUtil.loginUser != null && bodyOperator != null) {
                        HyLog.e("net_work_debug", "体脂数据提交成功,更新数据库信息");
                        bodyOperator.onCommitSuccess(committedBodyData);
                    }
                    break;
                // A notice is stored only when its time parses with timeFormat1E. Force-show is
                // true only for a flag of 1, and every stored notice gets phone type 2000 and
                // reminding turned on.
                case 3012:
                    if (msgDataList != null) {
                        if (msgDataList.size() > 0) {
                            HyLog.e("net_work_debug", "networkMsgDataList.size = " + msgDataList.size());
                            for (NetworkMsgData networkMsg : msgDataList) {
                                HyLog.e("net_work_debug", "APP_VERSION_MSG data = " + JSON.toJSONString(networkMsg));
                                NetworkMsg msgToSave = new NetworkMsg(networkMsg.getMsgId());
                                msgToSave.setForceShow(networkMsg.getForceShow() == 1);
                                msgToSave.setTitle(networkMsg.getTitle());
                                msgToSave.setTitleEN(networkMsg.getTitleEN());
                                msgToSave.setExplains(networkMsg.getExplains());
                                msgToSave.setExplainsEN(networkMsg.getExplainsEN());
                                Date msgTime = TimeUtil.parseDateWithStackTrace(SystemContant.timeFormat1E, networkMsg.getMsgTime());
                                if(msgTime!=null) {
                                    msgToSave.setMsgTime(msgTime);
                                    msgToSave.setVersionCode(networkMsg.getVersionCode());
                                    msgToSave.setPhoneType(2000);
                                    msgToSave.setRemind(true);
                                    msgToSave.setMsgType(networkMsg.getMsgType());
                                    msgOperator.insertMsg(msgToSave);
                                }
                            }
                        }
                    }
                    break;
                // Needs both account and password, and adds a captcha only when it is non-empty.
                // The password is sent as its MD5 digest; if hashing throws, the login still goes
                // out without a password. loginAccount is set before sending so the reply branches
                // know which account to save.
                case 3014: {
                    String account = null;
                    String password = null;
                    String track = null;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        password = data.getString(keyStr2, null);
                        track = data.getString(keyStr3,null);
                    }

                    HyLog.e("net_work_debug", "APP_LOGIN userAccount  = " + account +" , verifyCode:"+track);
                    if (account != null && password != null) {
                        Login login = new Login();
                        login.setUsername(account);
                        if( track!= null && !TextUtils.isEmpty(track)){
                            login.setCaptcha(track);
                        }
                        try {
                            login.setPasswd(Md5Util.md5Digest(password));
                        } catch (Exception e1) {
                            HyLog.e("net_work_debug", "加密登录密码出错 e = " + e1.toString());
                        }
                        loginAccount = account;
                        HyLog.e("net_work_debug", "login loginAccount = " + loginAccount);

                        doLogin(login);
                    }
                    break;
                }
                // Type 0 means no type was given, so requestIdentify sends gtype 2;
                // requestIdentifyWithType passes its own non-zero value. Nothing is sent without
                // an account.
                case 3015: {
                    String account = null;
                    int type = 0;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        type = data.getInt(keyInt2, 0);
                    }
                    if(type == 0 ){
                        type = 2;
                    }
                    if (account != null) {

                        RequestIdentify param = new RequestIdentify ();
                        param.setUsername(account);
                        param.setGtype(type);
                        HyLog.e("net_work_debug", "login account = " + account+",JSON.toJSONString(param) = " + JSON.toJSONString(param));
                        networkClient.getPin(param,"001");
                    }
                    break;
                }
                // Always checks with gtype 2, whatever type was used when the pin was requested.
                case 3016: {
                    String account;
                    String checkCode;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        checkCode = data.getString(keyStr2, null);
                    } else {
                        account = null;
                        checkCode = null;
                    }
                    if (account != null && checkCode != null) {
                        CheckIdentify param = new CheckIdentify();
                        param.setUsername(account);
                        param.setPin(checkCode);
                        param.setGtype(2);
                        networkClient.checkPin(param, "001");
                    }
                    break;
                }
                // Password reset: email is set to null and the password is sent as its MD5. A
                // missing account or password sends nothing.
                case 3017: {
                    String account = null;
                    String password = null;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        password = data.getString(keyStr2, null);
                    }
                    if (account != null && password != null) {
                        Register param = new Register();
                        param.setUsername(account);
                        param.setEmail(null);
                        try {
                            param.setPasswd(Md5Util.md5Digest(password));
                        } catch (Exception e1) {
                            HyLog.e("net_work_debug", "modifyPassword e= " + e1.toString());
                        }
                        networkClient.modifyPassword(param,"001");
                    }
                    break;
                }
                // Pin choice: the given key, or a fixed default when no key was bundled; a pinType
                // equal to typeCustom then overrides either with a fixed custom pin. So setPin(a,
                // p, 901) sends the default, setPinWithKey(a, p, k, 901) sends k, and any call
                // with 902 sends the custom pin.
                case 3018: {
                    String account = null;
                    String password = null;
                    String pin = null;
                    int pinType = typeDefault ;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        password = data.getString(keyStr2, null);
                        pin = data.getString(keyStr4, null);
                        pinType = data.getInt(keyInt1, typeDefault) ;
                    }
                    if (account != null && password != null) {
                        Register param = new Register();
                        param.setUsername(account);
                        param.setEmail(null);
                        if(pin == null) {
                            param.setPin("<default-pin>");
                        }else{
                            param.setPin(pin);
                        }
                        if(pinType == typeCustom){
                            param.setPin("<custom-pin>");
                        }
                        try {
                            param.setPasswd(Md5Util.md5Digest(password));
                        } catch (Exception e1) {
                            HyLog.e("net_work_debug", "modifyPassword e= " + e1.toString());
                        }
                        networkClient.registerUser(param, "001");
                    }
                    break;
                }
                // Account deletion sends flag "user" through deleteUser; the next branch is the
                // same request with flag "data" through deleteUserRecord. Both hash the password
                // with MD5 and send nothing without an account and a password.
                case 3019: {
                    String account = null;
                    String password = null;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        password = data.getString(keyStr2, null);
                    }
                    if (account != null && password != null) {

                        UserDelete param = new UserDelete();
                        param.setUsername(account);
                        param.setFlag("user");
                        try {
                            param.setPasswd(Md5Util.md5Digest(password));
                        } catch (Exception e1) {
                            HyLog.e("net_work_debug", "modifyPassword e= " + e1.toString());
                        }
                        networkClient.deleteUser(param,"001");
                    }
                    break;
                }
                case 3020: {
                    String account = null;
                    String password = null;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        password = data.getString(keyStr2, null);
                    }
                    if (account != null && password != null) {

                        UserDelete param = new UserDelete();
                        param.setUsername(account);
                        param.setFlag("data");
                        try {
                            param.setPasswd(Md5Util.md5Digest(password));
                        } catch (Exception e1) {
                            HyLog.e("net_work_debug", "modifyPassword e= " + e1.toString());
                        }
                        networkClient.deleteUserRecord(param,"001");
                    }
                    break;
                }
                // Builds the profile from HyUserUtil.loginUser. The portrait field first holds the
                // stored path, then is replaced by the Base64 JPEG when that file decodes. If
                // decoding fails, BitmapFactory returns null and the path itself is sent.
                case 3021: {
                    CommitUserInfo param = new CommitUserInfo();
                    DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                    if (deviceVersion != null) {
                        code = deviceVersion.getProductCode();
                    }
                    UserInfo userInfo = HyUserUtil.loginUser;
                    if (userInfo == null) {
                        HyLog.e("net_work_debug", "commitUserInfo , userAccount==null");
                        return true;
                    }
                    param.setUsername(userInfo.getUserAccount());
                    param.setHeight(HyUserUtil.loginUser.getUserHeight());
                    param.setWeight(HyUserUtil.loginUser.getUserWeight());
                    param.setBirthday(HyUserUtil.loginUser.getUserBirthday());
                    param.setNickname(HyUserUtil.loginUser.getUserNikeName());

                    param.setAddress("");
                    param.setSexCode(HyUserUtil.loginUser.getUserSex());
                    param.setPortraitUrl(HyUserUtil.loginUser.getUserPortraitUrl());

                    param.setSexCode(HyUserUtil.loginUser.getUserSex());
                    param.setCountry(HyUserUtil.loginUser.getUserCountry());

                    param.setIndustries(HyUserUtil.loginUser.getUserIndustries());
                    param.setJob(HyUserUtil.loginUser.getUserJob());

                    Bitmap portraitBitmap = BitmapFactory.decodeFile(HyUserUtil.loginUser.getUserPortraitUrl());
                    if (portraitBitmap != null) {
                        String baseImage = bitmapToBase64(portraitBitmap);
                        param.setPortraitUrl(baseImage);
                    }
                    HyLog.e("net_work_debug", "commitUserInfo mUserInfo.getUserPortrait() = " + HyUserUtil.loginUser.getUserPortraitUrl());
                    networkClient.commitUserInfo(param,code);
                    break;
                }
                // Sleep upload. Only nights whose detail string is longer than 3 characters are
                // sent, but committedSleep takes the whole unsynced list, so the later marking
                // covers the nights left out as well.
                case 3022: {
                    if (context != null) {
                        DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                        if (deviceVersion != null) {
                            code = deviceVersion.getProductCode();
                        }
                    }
                    UserInfo user = HyUserUtil.loginUser;
                    if (user == null) {
                        HyLog.e("net_work_debug", "commitSleepData , user ==null");
                        return true;
                    }
                    NewCommitSleep sleepParams = new NewCommitSleep();
                    sleepParams.setUsername(HyUserUtil.loginUser.getUserAccount());
                    SleepDataOperator dataSleepOperator = new SleepDataOperator(context);
                    // Rows are read through a fresh operator, while the later marking uses
                    // sleepOperator.
                    List<DataSleep> dataSleepsList = dataSleepOperator.getUnSyncSleep(HyUserUtil.loginUser.getUserAccount());
                    HyLog.e("net_work_debug", "commitSleepData mDataSleepList.size = " + dataSleepsList.size());
                    List<SleepDataModel> sleepInfoList = new ArrayList<>();

                    for (DataSleep sleep : dataSleepsList) {
                        SleepDataModel sleepData = new SleepDataModel();

                        // sleepDay is the night's start date formatted with timeFormat6.
                        sleepData.setSleepDay(TimeUtil.formatDateWithFormat(SystemContant.timeFormat6, sleep.getTime().getStartTime()));
                        // Times are sent in epoch seconds. If the seconds value still has more
                        // than 10 digits, only the first 10 are kept, so 1700000000 passes
                        // unchanged and 17000000001 becomes 1700000000.
                        long time = sleep.getTime().getStartTime().getTime() / 1000;
                        if (("" + time).length() > 10)
                            time = Long.parseLong(("" + time).substring(0, 10));
                        long endTime = sleep.getTime().getEndTime().getTime() / 1000;
                        if (("" + endTime).length() > 10)
                            endTime = Long.parseLong(("" + endTime).substring(0, 10));
                        sleepData.setSleepStart(time);
                        sleepData.setSleepEnd(endTime);
                        String detailSleep = sleep.getSleepContent().getSleepDetail();
                        if (detailSleep != null && detailSleep.length() > 3) {
                            sleepData.setSleepDetail(detailSleep);

                            sleepData.setLightSleep(sleep.getLightSleepLong());
                            sleepData.setDeepSleep(sleep.getDeepSleepLong());
                            sleepData.setWakeUp(sleep.getWakeUpLong());
                            sleepData.setSleepDuration(sleep.getSleepLong());
                            sleepInfoList.add(sleepData);
                        }
                    }
                    // When no night qualifies, no request goes out and committedSleep keeps its
                    // previous list. Otherwise the list is replaced just before the call, so the
                    // marking after the reply covers the list read in this pass.
                    if (sleepInfoList.size() > 0) {
                        sleepParams.setSleepDatas(sleepInfoList);
                        committedSleep = dataSleepsList;
                        networkClient.uploadSleep(sleepParams, code);
                    }

                    break;
                }
                case 3023: {
                    if (context != null) {
                        DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                        if (deviceVersion != null) {
                            code = deviceVersion.getProductCode();
                        }
                    }
                    if (HyUserUtil.loginUser == null) {
                        HyLog.e("net_work_debug", "HyUserUtil.loginUser = null");
                    }
                    // Heart-rate upload. Without a user, the list stays empty and nothing is sent.
                    // All rows go into one day entry: the first row's time becomes its endTime and
                    // the last row's time its startTime. Rows at t0, t1 and t2 give endTime t0 and
                    // startTime t2, and a single row gives the same value for both.
                    HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(context);
                    List<DataHeartRate> dataHeartRateList = new ArrayList<>();
                    CommitHeartRate heartRateParam = new CommitHeartRate();
                    if (HyUserUtil.loginUser != null) {
                        dataHeartRateList = heartRateDataOperator.getUnSyncHeartRate(HyUserUtil.loginUser.getUserAccount());
                        heartRateParam.setUsername(HyUserUtil.loginUser.getUserAccount());
                    }

                    ArrayList<CommitHeartRate.HeartRateDay> heartRateDayList = new ArrayList<>();
                    CommitHeartRate.HeartRateDay heartRateDay = new CommitHeartRate.HeartRateDay();
                    ArrayList<CommitHeartRate.HeartRate> heartRatesList = new ArrayList<>();
                    for (int i = 0; i < dataHeartRateList.size(); i++) {
                        DataHeartRate dataHeartRate = dataHeartRateList.get(i);
                        if (i == 0) {
                            String strDay = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, dataHeartRate.getTime().getStartTime());
                            heartRateDay.setEndTime(strDay);
                        }
                        if (i == (dataHeartRateList.size() - 1)) {
                            String strDay = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, dataHeartRate.getTime().getStartTime());
                            heartRateDay.setStartTime(strDay);
                        }
                        CommitHeartRate.HeartRate heartRate = new CommitHeartRate.HeartRate();
                        heartRate.setGt(TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, dataHeartRate.getTime().getStartTime()));
                        heartRate.setGv(dataHeartRate.getHeartRateValue());
                        heartRatesList.add(heartRate);
                    }
                    // As with sleep, committedHeartRates is replaced only when at least one rate
                    // is sent.
                    if (heartRatesList.size() > 0) {
                        heartRateDay.setHeartrates(heartRatesList);
                        heartRateDayList.add(heartRateDay);
                        heartRateParam.setDayHeartrates(heartRateDayList);
                        committedHeartRates = dataHeartRateList;
                        networkClient.uploadHeartRates(heartRateParam,code);
                    }
                    break;
                }
                case 3024: {
                    if (context != null) {
                        DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                        if (deviceVersion != null) {
                            code = deviceVersion.getProductCode();
                        }

                    }
                    if (HyUserUtil.loginUser == null) {
                        HyLog.e("net_work_debug", "commitHeartRateData , userAccount==null");
                        return true;
                    }
                    // PAI upload. Null rows are left out of the request but remain in
                    // committedPai, which takes the whole unsynced list just before sending.
                    PaiDataOperator paiDataOperator = new PaiDataOperator(context);
                    List<PaiData> unSynPaiDatas = paiDataOperator.getUnSynPai(HyUserUtil.loginUser.getUserAccount());
                    List<CommitPaiData.PAI> paiList = new ArrayList<>();
                    for (PaiData pd : unSynPaiDatas) {
                        CommitPaiData.PAI pai = new CommitPaiData.PAI();
                        if (pd != null) {
                            pai.setDuration(pd.getScoreTime());
                            pai.setPaiValue(pd.getScore());
                            // Each start time is the row's date in timeFormat9E; duration, value
                            // and type are copied as they are.
                            pai.setStartTime(TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, pd.getPaiTime().getDate()));
                            pai.setType(pd.getScoreType());
                            paiList.add(pai);
                        }

                    }
                    if (paiList.size() > 0) {
                        CommitPaiData params = new CommitPaiData(HyUserUtil.loginUser.getUserAccount());
                        params.setPais(paiList);
                        committedPai = unSynPaiDatas;
                        networkClient.uploadPai(params,code);
                    }
                    break;
                }
                // Step upload. Days that are null or have no positive step total are skipped. Each
                // kept day becomes one detail whose start and end are the same day date, with mode
                // 1, distance and calorie 0, liven code "1" and state 2. All details go into a
                // single day entry, and committedHistorySports takes the whole unsynced list.
                case 3025: {
                    DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                    if (deviceVersion != null) {
                        code = deviceVersion.getProductCode();
                    }
                    if (sportsHistoryOperator == null) {
                        sportsHistoryOperator = new SportsHistoryDataOperator(context);
                    }
                    UserInfo loginUser = HyUserUtil.loginUser;
                    if (loginUser == null) {
                        HyLog.e("net_work_debug", "commitSportData , userAccount==null");
                        return true;
                    }
                    List<DataHistorySports> historySportsList = sportsHistoryOperator.getUnSyncHistorySports(loginUser.getUserAccount());
                    CommitSportData sportsParams = new CommitSportData();
                    sportsParams.setUsername(HyUserUtil.loginUser.getUserAccount());

                    // The bind list is always sent empty.
                    sportsParams.setBind(new ArrayList<>());
                    List<CommitSportData.Day> sportDayList = new ArrayList<>();
                    CommitSportData.Day sportDay = new CommitSportData.Day();
                    //新的运动结构体
                    List<CommitSportData.Detail> detailList = new ArrayList<>();
                    for (DataHistorySports dataHistorySports : historySportsList) {
                        if (dataHistorySports == null || dataHistorySports.getTotalSportsSteps() <= 0)
                            continue;
                        CommitSportData.Detail detail = new CommitSportData.Detail();
                        Date startTime = DataTime.getDateFromDay(dataHistorySports.getSportsDay());
                        Date endTime = DataTime.getDateFromDay(dataHistorySports.getSportsDay());
                        String start = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, startTime);
                        String end = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, endTime);
                        detail.setStartTime(start);
                        detail.setEndTime(end);
                        detail.setStep(dataHistorySports.getTotalSportsSteps());
                        detail.setMode(1);     // 活力运动
                        detail.setDistance(0);
                        detail.setCalorie(0f);
                        detail.setLivenCode("1");
                        detail.setState(2);
                        detailList.add(detail);
                    }
                    if (detailList.size() > 0) {
                        sportDay.setDetail(detailList);
                        sportDayList.add(sportDay);
                        sportsParams.setSportdata(sportDayList);
                        committedHistorySports = historySportsList;
                        networkClient.uploadSport(sportsParams,code);
                    }
                    break;
                }
                // Settings upload. It needs context, a user and stored settings, and uses default
                // PAI settings when none are stored. Booleans become "1" or "0", sleep is sent
                // empty, and the code argument stays "001".
                case 3026: {
                    if (context == null) {
                        return true;
                    }
                    if (HyUserUtil.loginUser == null) {
                        return true;
                    }
                    SettingDataOperator operator = new SettingDataOperator(context);
                    PaiSettingDataOperator paiSettingDataOperator = new PaiSettingDataOperator(context);
                    UserSettings mUserSettings = operator.getUserSettings(HyUserUtil.loginUser.getUserAccount());
                    if (mUserSettings == null) {
                        HyLog.e("net_work_debug", "commitSetting mUserSettings = null ");
                        return true;
                    }
                    PaiSettings mPaiSettings = paiSettingDataOperator.getPaiSetting(HyUserUtil.loginUser.getUserAccount());
                    if (mPaiSettings == null) {
                        mPaiSettings = new PaiSettings(HyUserUtil.loginUser.getUserAccount());
                    }
                    CommitSetting commitSettingParams = new CommitSetting();
                    // With goal reminding on and a goal of 8000, "8000" is sent; with reminding
                    // off, "0" is sent whatever the goal is.
                    if (mUserSettings.getGoalRemind()) {
                        commitSettingParams.setAim("" + mUserSettings.getGoalNumber());
                    } else {
                        commitSettingParams.setAim("0");
                    }
                    // The alarm list must be non-null; each alarm is wrapped as a ServerAlarm.
                    List<IxdeviaAlarm> mIxdeviaAlarmList = mUserSettings.getAlarms();
                    List<ServerAlarm> serverAlarmList = new ArrayList<>();
                    for (IxdeviaAlarm alarm : mIxdeviaAlarmList) {
                        ServerAlarm serverAlarm = new ServerAlarm(alarm);
                        serverAlarmList.add(serverAlarm);
                    }
                    HyLog.e("net_work_debug", "commitSetting alarmList.size = " + serverAlarmList.size());

                    commitSettingParams.setAlarmList(serverAlarmList);
                    commitSettingParams.setDrink(mUserSettings.getDrinkWater());
                    commitSettingParams.setAntiLost(mUserSettings.getAntiLost() ? "1" : "0");
                    commitSettingParams.setCaller(mUserSettings.getPhoneCallRemind() ? "1" : "0");
                    commitSettingParams.setDistanceUnit("" + mUserSettings.getDistanceUnit());
                    commitSettingParams.setFindPhone(mUserSettings.getFindPhone() ? "1" : "0");
                    commitSettingParams.setHeartRateMonitor(mUserSettings.getAutoHeartRateTest() ? "1" : "0");
                    commitSettingParams.setMusic(mUserSettings.getMusicControl() ? "1" : "0");
                    // The sedentary, smart-reminder and PAI settings are turned into strings by
                    // their own classes' helpers.
                    commitSettingParams.setSedentary(SedentaryReminder.getStringFromSedentary(mUserSettings.getSedentaryReminder()));
                    commitSettingParams.setSleep("");
                    commitSettingParams.setWeightUnit("" + mUserSettings.getWeightUnit());
                    commitSettingParams.setWearHabit("" + mUserSettings.getRaisingLight());
                    commitSettingParams.setUsername(HyUserUtil.loginUser.getUserAccount());
                    commitSettingParams.setSms(mUserSettings.getMmsRemind() ? "1" : "0");

                    HyLog.e("net_work_debug", "mUserSettings.getDisplay() = " + mUserSettings.getDisplay() + ",mUserSettings.getVibrate() = " + mUserSettings.getVibrate());
                    commitSettingParams.setDateDisplay("" + mUserSettings.getDisplay());
                    commitSettingParams.setMotor("" + mUserSettings.getVibrate());
                    commitSettingParams.setSmartReminder(IxdeviaReminder.getStringFromReminder(mUserSettings.getIxdeviaReminder()));
                    commitSettingParams.setPai(PaiSettings.getPaiSettingString(mPaiSettings));
                    commitSettingParams.setHeartRateRemind("" + mUserSettings.getReminderHeartRate());
                    commitSettingParams.setRunningHeartRateRemind("" + mUserSettings.getSportMaxHeartRate());

                    networkClient.uploadSetting(commitSettingParams,"001");
                    break;
                }
                // Bulk download for the logged-in user, from TimeUtil.addToDate(now, 2, -3) to
                // now, both formatted with timeFormat9E. The reply is saved by 3003.
                case 3027:
                    if (HyUserUtil.loginUser != null) {
                        Date startDate = TimeUtil.addToDate(new Date(), 2, -3);
                        Date endDate = new Date();
                        LoadBizDataReq reqParam = new LoadBizDataReq();
                        reqParam.setUsername(HyUserUtil.loginUser.getUserAccount());
                        reqParam.setStartDate(TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, startDate));
                        reqParam.setEndDate(TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, endDate));
                        networkClient.downloadAllBizData(reqParam,"001", null);
                    } else {
                        HyLog.e("net_work_debug", "loadBizData , HyUserUtil.loginUser==null");
                    }
                    break;
                // Binding upload. The code argument is the manufacturer code derived from the
                // device type, not the product code, and the MAC may be "" when bindMac got null.
                case 3028: {
                    String username = null;
                    String deviceType = null;
                    String deviceAddress = null;
                    if (data != null) {
                        username = data.getString(keyStr1, null);
                        deviceType = data.getString(keyStr2, null);
                        deviceAddress = data.getString(keyStr3, null);
                    }
                    if (deviceType != null && username != null) {
                        String manufCodeBind = Producter.deviceTypeToManufacturer(deviceType);
                        HyLog.e("net_work_debug", "提交绑定的手环地址 deviceAddress = " + deviceAddress + ",manufCodeBind = " + manufCodeBind);
                        CommitMac macParam = new CommitMac();
                        macParam.setUsername(username);
                        macParam.setMac(deviceAddress);
                        networkClient.uploadMac(macParam, manufCodeBind);
                    }
                    break;
                }
                case 3029: {
                    String sportAim = null;
                    String bodyfatAim = null;
                    if (data != null) {
                        // The defaults "10000" and "60" apply when the keys are absent from the
                        // Bundle.
                        sportAim = data.getString(keyStr1, "10000");
                        bodyfatAim = data.getString(keyStr2, "60");
                    }
                    if (context != null && HyUserUtil.loginUser != null) {
                        DeviceVersion version = HyBluetoothLoaderService.getDeviceVersion();
                        // Falls back to "001" when no band version is known; the MAC and
                        // family-delete branches do the same.
                        String pCode = version != null ? version.getProductCode() : code;
                        CommitAim aimParam = new CommitAim();
                        aimParam.setSportAim("" + sportAim);
                        aimParam.setBodyfatAim("" + bodyfatAim);
                        aimParam.setUsername(HyUserUtil.loginUser.getUserAccount());
                        networkClient.uploadAim(aimParam, pCode);
                    }
                    break;
                }
                case 3030: {
                    // From downloadVersion, or with no code (resendRequest) for the bound band.
                    int manufCode = data.getInt(keyInt1, -1);
                    String mac = data.getString(keyStr1, null);
                    UserInfo user = HyUserUtil.loginUser;
                    // When no code was given, the bound device supplies both the manufacturer
                    // code, parsed from Producter's string with Integer.parseInt, and the MAC.
                    // Only a positive code is sent, with username "" when nobody is logged in.
                    if (manufCode == -1 && user != null && user.getBindDevice() != null) {
                        manufCode = Integer.parseInt(Producter.deviceTypeToManufacturer(user.getBindDevice().getDeviceName()));
                        mac = user.getBindDevice().getDeviceAddress();
                    }
                    if (manufCode > 0) {
                        CommitMac macParam = new CommitMac();
                        macParam.setUsername(user != null ? user.getUserAccount() : "");
                        macParam.setMac(mac);
                        networkClient.downloadVersion(macParam, String.valueOf(manufCode));
                    }
                    break;
                }
                // Sends the MAC to downloadWxUrl for the logged-in user, using the band's product
                // code when one is known.
                case 3031: {
                    String mac = null;
                    if (data != null) {
                        mac = data.getString(keyStr1, null);

                    }
                    if (mac != null && HyUserUtil.loginUser != null) {
                        DeviceVersion version = HyBluetoothLoaderService.getDeviceVersion();
                        String pCode = version != null ? version.getProductCode() : code;
                        CommitMac macParam = new CommitMac();
                        macParam.setMac(mac);
                        macParam.setUsername(HyUserUtil.loginUser.getUserAccount());
                        networkClient.downloadWxUrl(macParam,pCode);
                    }
                    break;
                }
                // Body-composition upload. Each unsynced row is mapped field by field: the type is
                // always 240, the impedance comes from getImpedance, and water is truncated to an
                // int, so 55.8 becomes 55. committedBodyData is replaced only when at least one
                // row is sent.
                case 3032: {
                    if (HyUserUtil.loginUser == null) {
                        return true;
                    }
                    DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                    if (deviceVersion != null) {
                        code = deviceVersion.getProductCode();
                    }
                    CommitBody bodyParams = new CommitBody();
                    bodyParams.setUsername(HyUserUtil.loginUser.getUserAccount());
                    BodyDataOperator bodyDataOperator = new BodyDataOperator(context);
                    List<BodyfatData> bodyfatDataList = new ArrayList<>();
                    List<BodyData> bodyDataList = bodyDataOperator.getUnSyncBodyData(HyUserUtil.loginUser.getUserAccount());

                    for (BodyData bData : bodyDataList) {
                        String identity = bData.getUserName();
                        int type = bData.getImpedance();
                        // Times use timeFormat9E, the same format deleteBodyData uses for
                        // deletion.
                        String time = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, bData.getTime().getDate());
                        float weight = bData.getWeight();
                        float bmi = bData.getBmi();
                        float bodyFat = bData.getBodyFatPercent();
                        float muscle = bData.getMusclePercent();
                        float bone = bData.getHtBone();
                        int water = (int) bData.getWaterPercent();
                        int vfal = bData.getHtVFAL();
                        int bmr = bData.getHtBMR();
                        float protein = bData.getProtein();
                        float subFat = bData.getSubFat();
                        float leanBodyWeight = bData.getLeanWeight();
                        float muscleWeight = bData.getMuscleWeight();
                        int bodyType = bData.getBodyType();
                        float fatWeight = bData.getBodyFatWeight();
                        int bodyAge = bData.getBodyAge();
                        int bodyScore = bData.getBodyScore();

                        BodyfatData params = new BodyfatData();
                        params.setIdentity(identity);
                        params.setType(240);
                        params.setImpedance(type);
                        params.setTime(time);
                        params.setWeight(weight);
                        params.setBmi(bmi);
                        params.setBodyFat(bodyFat);
                        params.setMuscle(muscle);
                        params.setBone(bone);
                        params.setWater(water);
                        params.setVfal(vfal);
                        params.setBmr(bmr);
                        params.setProtein(protein);
                        params.setSubFat(subFat);

                        params.setLeanWeight(leanBodyWeight);
                        params.setMuscleWeight(muscleWeight);
                        params.setBodyType(bodyType);
                        params.setBodyFatWeight(fatWeight);
                        params.setBodyAge(bodyAge);
                        params.setBodyScore(bodyScore);

                        bodyfatDataList.add(params);
                    }
                    HyLog.e("net_work_debug", "commitBodyData bodyDataList.size = " + bodyfatDataList.size());
                    bodyParams.setBodyfats(bodyfatDataList);
                    if (bodyfatDataList.size() > 0) {
                        committedBodyData = bodyDataList;
                        networkClient.commitBodyFat(bodyParams,code);
                    }
                    break;
                }
                // Family-member upload taken from msg.obj. A null birthday falls back to a fixed
                // date, the nickname is sent as both identity and nickname, and the portrait is
                // sent empty.
                case 3033:
                    WeightUserInfo weightUserInfo = (WeightUserInfo) msg.obj;
                    if (weightUserInfo != null && HyUserUtil.loginUser != null) {
                        if (context != null) {
                            DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                            if (deviceVersion != null) {
                                code = deviceVersion.getProductCode();
                            }
                        }
                        CommitFamilyInfo familyInfoParams = new CommitFamilyInfo();
                        String birthday = weightUserInfo.getUserBirthdayString();
                        if(birthday == null){
                            // 出生日期为空时使用默认值
                             birthday = "1990-05-08";
                        }
                        familyInfoParams.setBirthday(birthday);
                        familyInfoParams.setHeight("" + weightUserInfo.getUserHeight());
                        familyInfoParams.setWeight("" + weightUserInfo.getUserWeight());
                        familyInfoParams.setIdentity(weightUserInfo.getNikeName());
                        familyInfoParams.setNickname(weightUserInfo.getNikeName());
                        familyInfoParams.setPortraitUrl("");
                        familyInfoParams.setWeightTar("" + weightUserInfo.getWeightAim());
                        familyInfoParams.setSexCode("" + weightUserInfo.getUserSex());
                        familyInfoParams.setUsername(HyUserUtil.loginUser.getUserAccount());
                        networkClient.uploadFamilyInfo(familyInfoParams,code);
                    }
                    break;
                // Deletes a family member identified by nickname, with operate flag "1".
                case 3034: {
                    String nikeName = null;
                    if (data != null) {
                        nikeName = data.getString(keyStr1, null);
                    }
                    if (nikeName != null && HyUserUtil.loginUser != null) {
                        DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                        String pCode = deviceVersion != null ? deviceVersion.getProductCode() : code;
                        DeleteFamilyInfo deleteFamilyInfo = new DeleteFamilyInfo();
                        deleteFamilyInfo.setUsername(HyUserUtil.loginUser.getUserAccount());
                        deleteFamilyInfo.setIdentity(nikeName);
                        deleteFamilyInfo.setOperateFlag("1");
                        networkClient.deleteFamilyInfo(deleteFamilyInfo,pCode);
                    }
                    break;
                }
                // Sends an empty ServerMsg; commitServerMsg posts this code without the privacy
                // check.
                case 3035: {
                    ServerMsg serverMsg = new ServerMsg ();
                    networkClient.sendMessageRemind(serverMsg);
                    break;
                }
                // Sends the held feedback once. An image path is replaced by its Base64 JPEG, or
                // by null when PhotoPicker cannot decode it.
                case 3036:
                    if(pendingExperience != null) {
                        if (pendingExperience.getImgUrl() != null) {
                            Bitmap photo = PhotoPicker.decodeBitmap(pendingExperience.getImgUrl(), 8);
                            if (photo != null) {
                                String img = bitmapToBase64(photo);
                                pendingExperience.setImgUrl(img);
                            } else {
                                HyLog.e("net_work_debug", "commitExperience , photo==null");
                                pendingExperience.setImgUrl(null);
                            }
                        }
                        networkClient.uploadFeedback(pendingExperience,"001");
                        // Cleared right after the call, so a failed reply does not resend the
                        // item.
                        pendingExperience = null;
                    }
                    break;
                // Weather requests are throttled through TabMainActivity.lastRequestWeatherTime, a
                // field shared with that screen. A request within 3000 ms of the previous one is
                // dropped, so one 2500 ms later is ignored while one 3001 ms later is sent. The
                // location is sent as "latitude,longitude".
                case 3037: {
                    String latitude = null;
                    String longitude = null;
                    if (data != null) {
                        latitude = data.getString(keyStr1, null);
                        longitude = data.getString(keyStr2, null);
                    }
                    if (latitude != null && longitude != null) {
                        if (HyUserUtil.loginUser == null) {
                            return true;
                        }
                        if (System.currentTimeMillis() - TabMainActivity.lastRequestWeatherTime <= 3000) {
                            HyLog.e("短时间内重复请求天气，过滤 ：" + (System.currentTimeMillis() - TabMainActivity.lastRequestWeatherTime));
                            return true;
                        } else {
                            HyLog.e("与上一次请求天气时间间隔 ：" + (System.currentTimeMillis() - TabMainActivity.lastRequestWeatherTime));
                        }
                        // The time is updated before the request is sent, so even a failed request
                        // blocks new ones for 3000 ms.
                        TabMainActivity.lastRequestWeatherTime = System.currentTimeMillis();
                        WeatherRequest weatherParam = new WeatherRequest();
                        weatherParam.setUsername(HyUserUtil.loginUser.getUserAccount());
                        weatherParam.setLocation(latitude + "," + longitude);
                        networkClient.downloadWeather(weatherParam);
                    }
                    break;
                }
                // Run upload, one request per unsynced run. Per-minute heart rates are timed at
                // startSecond + 60 * i, so a start of 1000 with ["120", "", "130"] gives (1000,
                // 120), (1060, 0) and (1120, 130). Without any, a single point carries the average
                // rate. Any exception ends the loop for this pass and is reported to CrashReport.
                case 3039:
                    try {
                        DeviceVersion deviceVersion = HyBluetoothLoaderService.getDeviceVersion();
                        if (deviceVersion != null) {
                            code = deviceVersion.getProductCode();
                        }
                        UserInfo loginUser = HyUserUtil.loginUser;
                        if (loginUser == null) {
                            HyLog.e("net_work_debug", "commitSportData , userAccount==null");
                            return true;
                        }
                        // Unsynced runs come from RunHistoryOperator's static query for the
                        // account.
                        List<RunHistoryEntity> runHistoryEntityList = RunHistoryOperator.getRunHistoryEntityByUnsync(loginUser.getUserAccount());
                        for (RunHistoryEntity run : runHistoryEntityList) {
                            CommitRTSportData rTSportData = new CommitRTSportData();
                            rTSportData.setUsername(HyUserUtil.loginUser.getUserAccount());
                            HyLog.e("net_work_debug", "run.getTimeStart() = " + run.getTimeStart() + ",run.getTimeStart()/1000 = " + run.getTimeStart() / 1000);
                            long startSecond = run.getTimeStart() / 1000;
                            rTSportData.setStartTime(startSecond);
                            rTSportData.setEndTime(run.getTimeEnd() / 1000);
                            rTSportData.setImageUrl(run.getRunShot());

                            List<RTHeartRates> heartRates = new ArrayList<>();
                            List<String> hrs = run.getHrs();
                            if (hrs != null && hrs.size() > 0) {
                                for (int i = 0; i < hrs.size(); i++) {
                                    RTHeartRates heartRate = new RTHeartRates();
                                    heartRate.time = i * 60 + startSecond;
                                    if (hrs.get(i) != null && hrs.get(i).length() > 0) {
                                        heartRate.gv = Integer.valueOf(hrs.get(i));
                                    } else {
                                        heartRate.gv = 0;
                                    }
                                    heartRates.add(heartRate);
                                }
                                rTSportData.setHeartrates(heartRates);
                            } else {
                                RTHeartRates heartRate = new RTHeartRates();
                                heartRate.time = startSecond;
                                heartRate.gv = run.getHeartRate();
                                heartRates.add(heartRate);
                                rTSportData.setHeartrates(heartRates);
                            }
                            // Average heart rate, distance, calorie, pace, time, type and goal are
                            // copied from the run.
                            rTSportData.setAvgHr(run.getHeartRate());
                            rTSportData.setDistance(run.getTotalDistance());
                            rTSportData.setCalorie(run.getCalorie());
                            rTSportData.setPace(run.getPace());
                            rTSportData.setSumTime(run.getRunTime());
                            rTSportData.setType(run.getSportsType());
                            rTSportData.setGoal(run.getSportsGoal());
                            List<RTLocations> locations = new ArrayList<>();
                            List<String> gpsString = run.getLocations();
                            for (String s : gpsString) {
                                String[] gpsStr = s.split(",");
                                // Location strings are split on commas and need at least three
                                // parts, parsed as two doubles and a float. Shorter entries are
                                // skipped, and every point gets startSecond as its time.
                                if (gpsStr.length >= 3) {
                                    locations.add(new RTLocations(Double.valueOf(gpsStr[0]), Double.valueOf(gpsStr[1]), Float.valueOf(gpsStr[2]), 0, startSecond));
                                }
                            }
                            rTSportData.setLocation(locations);
                            //步频数据

                            List<Integer> freqs = new ArrayList<>();
                            List<String> stepfrequencys = run.getStepfrequencys();
                            if (stepfrequencys != null) {
                                for (int i = 0; i < stepfrequencys.size(); i++) {
                                    // Step-frequency and stride strings are parsed as floats and
                                    // truncated, so "171.9" becomes 171. Pace strings must be
                                    // plain integers, or the catch below ends the loop.
                                    int freq = Float.valueOf(stepfrequencys.get(i)).intValue();
                                    freqs.add(freq);
                                }
                            }
                            rTSportData.setFreqArray(freqs);
                            //步幅数据
                            List<Integer> strides = new ArrayList<>();
                            List<String> runStrides = run.getStrides();
                            if (runStrides != null) {
                                for (int i = 0; i < runStrides.size(); i++) {
                                    int stride = Float.valueOf(runStrides.get(i)).intValue();
                                    strides.add(stride);
                                }
                            }
                            rTSportData.setStrideArray(strides);
                            //配速
                            List<Integer> paces = new ArrayList<>();
                            List<String> runPaces = run.getPaces();
                            if (runPaces != null) {
                                for (int i = 0; i < runPaces.size(); i++) {
                                    int pace = Integer.valueOf(runPaces.get(i));
                                    paces.add(pace);
                                }
                            }
                            rTSportData.setPaceArray(paces);
                            //速度
                            List<Float> speeds = new ArrayList<>();
                            // Speed and altitude strings are parsed as floats without truncation.
                            List<String> runSpeeds = run.getSpeed();
                            if (runSpeeds != null) {
                                for (int i = 0; i < runSpeeds.size(); i++) {
                                    float speed = Float.valueOf(runSpeeds.get(i));

                                    speeds.add(speed);
                                }
                            }
                            rTSportData.setSpeedArray(speeds);
                            //海拔
                            List<Float> altitudeArray = new ArrayList<>();
                            List<String> altitudes = run.getAltitude();
                            if (altitudes != null) {
                                for (int i = 0; i < altitudes.size(); i++) {
                                    float altitude = Float.valueOf(altitudes.get(i));
                                    altitudeArray.add(altitude);
                                }
                            }
                            rTSportData.setAltitudeArray(altitudeArray);

                            HyLog.e("mytest", "上传专项运动数据: " + JSON.toJSONString(rTSportData));

                            // Each run is sent with the same code. The follow-up of a successful
                            // reply, 3040, calls onRTSportsCommit for the account, not for a
                            // single run.
                            networkClient.uploadRtSport(rTSportData,code);
                        }
                    } catch (Exception e) {
                        HyLog.e("mytest", "上传专项运动数据 Exception: " + e.toString());
                        CrashReport.postCatchedException(e);
                    }
                    break;
                // Marks runs synced for the logged-in user through RunHistoryOperator after a
                // successful run upload reply.
                case 3040:
                    HyLog.e("net_work_debug", "专项运动数据提交成功");
                    if (HyUserUtil.loginUser != null && sportsOperator != null) {
                        RunHistoryOperator.onRTSportsCommit(HyUserUtil.loginUser.getUserAccount());
                    }
                    break;
                // Deletes one body record. The tag holds the account, the name that deleteBodyData
                // stores under keyStr2, and the measurement time; all three and a context are
                // required.
                case 3041: {
                    String userAccountId = null;
                    String deviceAddress = null;
                    String deleteDate = null;
                    if (data != null) {
                        userAccountId = data.getString(keyStr1, null);
                        deviceAddress = data.getString(keyStr2, null);
                        deleteDate = data.getString(keyStr3, null);
                    }
                    if (userAccountId != null && deviceAddress != null && deleteDate != null && context != null) {
                        DeleteBodyFatData params = new DeleteBodyFatData();
                        List<BodyDataTag> bodyDataList = new ArrayList<>();
                        BodyDataTag dataTag = new BodyDataTag(userAccountId, deviceAddress, deleteDate);
                        bodyDataList.add(dataTag);
                        params.setBodyfatDeleteList(bodyDataList);

                        networkClient.deleteBodyFat(params);
                    }
                    break;
                }
                // Deletes one training record by account and start second.
                case 3042: {
                    String userAccountId = null;
                    String trainingStart = null;
                    if (data != null) {
                        userAccountId = data.getString(keyStr1, null);
                        trainingStart = data.getString(keyStr2, null);
                    }
                    if (userAccountId != null && trainingStart != null && context != null) {
                        DeleteTrainingData params = new DeleteTrainingData();
                        List<TrainingDataTag> trainingTagList = new ArrayList<>();
                        TrainingDataTag tag = new TrainingDataTag(userAccountId, trainingStart);
                        trainingTagList.add(tag);
                        params.setSportDeleteList(trainingTagList);

                        networkClient.deleteTraining(params);
                    }
                    break;
                }
                // After asking for advertisements, control continues into 3044, which reads
                // msg.obj as a StravaTokenRequest and sends nothing when it is null.
                case 3043: {
                    String account = null;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                    }
                    if(account != null && context != null){
                        networkClient.downloadAdvertise(account);
                    }
                    // 无 break，继续执行下一分支
                }
                //=====strava=====
                case 3044: {
                    // The token, refresh, activity and weight codes send msg.obj as it is. A null
                    // object or a null context sends nothing, and none of these codes is
                    // privacy-gated.
                    StravaTokenRequest tokenRequest = (StravaTokenRequest) msg.obj;
                    if (tokenRequest != null) {
                        if (context != null) {
                            networkClient.requestStravaToken(tokenRequest);
                        }
                    }
                    break;
                }
                case 3045: {
                    StravaTokenRefreshRequest refreshRequest = (StravaTokenRefreshRequest) msg.obj;
                    if (refreshRequest != null) {
                        if (context != null) {
                            networkClient.refreshStravaToken(refreshRequest);
                        }
                    }
                    break;
                }
                case 3046: {
                    HyStravaActivityRequest activityRequest = (HyStravaActivityRequest) msg.obj;
                    if (activityRequest != null) {
                        if (context != null) {
                            networkClient.uploadStravaActivity(activityRequest);
                        }
                    }
                    break;
                }
                case 3047: {
                    UpdateWeightRequest updateWeightRequest = (UpdateWeightRequest) msg.obj;
                    if (updateWeightRequest != null) {
                        if (context != null) {
                            networkClient.updateStravaWeight(updateWeightRequest);
                        }
                    }
                    break;
                }
                // Sent with no arguments and no checks.
                case 3048:
                    networkClient.uploadSdkInfo();
                    break;
                // Works like the identify request, except that type 0 defaults to 1 and the call
                // is getCaptcha.
                case 3049: {
                    String account = null;
                    int type = 0;
                    if (data != null) {
                        account = data.getString(keyStr1, null);
                        type = data.getInt(keyInt2, 0);
                    }
                    if(type == 0 ){
                        type = 1;
                    }
                    if (account != null) {
                        RequestIdentify param = new RequestIdentify ();
                        param.setUsername(account);
                        param.setGtype(type);
                        HyLog.e("net_work_debug", "login account = " + account+",JSON.toJSONString(param) = " + JSON.toJSONString(param));
                        networkClient.getCaptcha(param,"001");
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }


    };

    /**
     * The four notify helpers forward to the static eventListener on whatever thread calls them,
     * either the reply path or the worker thread. A listener that touches views must switch
     * threads itself. With no listener, the helpers only log.
     */
    private void notifyData(int code, int status, Object data) {
        if (eventListener != null) {
            eventListener.onDataCallBack(code, status, data);
        } else {
            HyLog.e("net_work_debug", "OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = " + eventListener);
        }
    }

    private void notifyEvent(int event, int success, int errorCode) {
        if (eventListener != null) {
            eventListener.OnNetworkEventCallBack(event, success, errorCode);
        } else {
            HyLog.e("net_work_debug", "OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = " + eventListener);
        }
    }

    private void notifyEventMessage(int event, int success, String msg) {
        if (eventListener != null) {
            eventListener.OnNetworkEventCallBack(event, success, msg);
        } else {
            HyLog.e("net_work_debug", "OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = " + eventListener);
        }
    }
    private void notifyWeather(int event, int success, HyWeather msg) {
        if (eventListener != null) {
            eventListener.onWeatherCallBack(event, success, msg);
        } else {
            HyLog.e("net_work_debug", "OnNetworkEventCallBack mOnNetWorkManagerCallBackListener = " + eventListener);
        }
    }

    /** Asks the server for the firmware of manufCode (the band at mac) and downloads it (event 2014). */
    public void downloadVersion(int manufCode, String mac) {
        // Carries the code in keyInt1 and the MAC in keyStr1 for 3030; a manufCode of -1 there
        // makes the handler use the bound device instead.
        Bundle bundle = new Bundle();
        bundle.putInt(keyInt1, manufCode);
        bundle.putString(keyStr1, mac);
        Message msg = new Message();
        msg.what = 3030;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Each construction builds its own operators and Handler, while the worker thread, NetworkApi
     * client and listeners are shared statics. Each construction also hands its own
     * serviceCallback to HyBluetoothLoaderService.
     */
    public NetworkManager(Context context) {
        this.context = context;
        this.sportsHistoryOperator = new SportsHistoryDataOperator(context);
        this.deviceVersionOperator = new DeviceVersionsOperator(context);
        this.heartRateOperator = new HeartRateDataOperator(context);
        this.sportsOperator = new SportsDataOperator(context);
        this.sleepOperator = new SleepDataOperator(context);
        this.paiOperator = new PaiDataOperator(context);
        this.bodyOperator = new BodyDataOperator(context);
        this.msgOperator = new MsgDataOperator(context);
        this.prefs = PreferenceStore.getInstance(context);
        if(!workerThread.isAlive()){
            workerThread.start();
        }
        // Every message sent to this handler goes to networkMassageHandle.
        handler = new Handler(workerThread.getLooper(), networkMassageHandle);

        HyLog.e("net_work_debug", "mOnServiceNetWorkCallBackListener =" + serviceCallback);
        HyBluetoothLoaderService.setNetworkCallback(serviceCallback);

        // Only the first construction creates the client, so its callback stays bound to that
        // first manager.
        if (networkClient == null) {

            networkClient = NetworkApi.getInstance(context, networkCallback);
        }
    }

    /**
     * Starts the bulk download; its reply is saved through 3003 and reported as event 2015.
     */
    public void loadBizData() {
        handler.sendEmptyMessage(3027);
    }

    /**
     * Checks a band's MAC directly through HttpManager, bypassing the worker thread and
     * NetworkApi. deviceName is sent as the username, and the manufacturer code comes from
     * deviceType. On result code 1 with data, Boolean.parseBoolean stores true only for "true" in
     * any letter case and false for anything else, against the MAC. Errors and other results store
     * nothing.
     */
    public void checkMac(final String deviceName, final String deviceType, final String mac){
        HyLog.e("checkMac :"+deviceName+","+deviceType+" , "+mac);
        String url = NetworkApi.getBaseUrl() + "/smart/setDatas/checkMAC";
        Map<String,String> params = new HashMap<>();
        params.put("username",deviceName);
        params.put("mac",mac);
        String manufCode = Producter.deviceTypeToManufacturer(deviceType);
        params.put("manufCode",manufCode);
        HttpManager.newRequestBuilder()
                .withUrl(url)
                .withParamsAndManufCode(params,context,manufCode)
                .buildRequest(true)
                .enqueue(new JsonResponseCallback<String>(String.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(ObjectResult<String> response) {
                        try {
                            HyLog.e("checkMac onResponse :  "+response.toString());
                            if(response.getResultCode() == 1 && response.getData() != null) {
                                HyLog.e("checkMac onResponse :  "+response.getData());
                                boolean enable = Boolean.parseBoolean(response.getData());
                                HyLog.e("checkMac onResponse enable :  "+enable);
                                PreferenceStore.getInstance(context).setCheckMacResult(mac,enable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Forwards a prebuilt JSON body straight to NetworkApi, skipping the worker thread.
     */
    public void postRawJson(JSONObject jsonObject, String url, String manufCode){
        networkClient.commitJson(jsonObject,url,manufCode);
    }

    /**
     * An instance method that writes a static field, so the last caller on any manager becomes the
     * single listener.
     */
    public void setEventListener(EventCallback listener) {
        eventListener = listener;
    }

    public static void setResponseListener(ResponseCallback listener){
        responseListener = listener;
    }
    //提交用户信息后，更新提交信息的token
    private void updateExtraInfoFromUserInfo(String userInfoJson){
        // Called after a successful user-info upload. The ExtraInfo row is found by account, and a
        // row found by the returned user id, as written on registration, lends its token. A reply
        // missing username, userid or portraitUrl throws JSONException, caught below, and nothing
        // is saved. If registration stored id 42 with token T, an upload returning userid 42 for
        // account A writes T into A's row.
        HyLog.i("updateExtraInfo:"+userInfoJson);

        try {
            JSONObject object = new JSONObject(userInfoJson);
            String username = object.getString("username");
            String userID = object.getString("userid");
            String url = object.getString("portraitUrl");
            HyLog.i("updateUserInfoExtraInfo userID:"+userID);
            //判断用户是否注册信息，根据userID，查找
            ExtraInfoEntity registerTokenEntity = ExtraInfoOperator.getExtraInfoEntityByUserID(userID);
            HyLog.i("updateUserInfoExtraInfo registerTokenEntity:"+registerTokenEntity);

            // isUpdate chooses between updating the row found and adding a new one.
            boolean isUpdate = true;
            ExtraInfoEntity info = ExtraInfoOperator.getExtraInfoEntityByUserAccount(username);
            if(info == null){
                //之前没有提交过用户信息
                info = new ExtraInfoEntity();
                isUpdate = false;
            }
            info.setLoginUser(username);
            info.setPortraitUrl(url);
            info.setUserID(userID);
            // Without a registration row, the row keeps whatever token it already had.
            if(registerTokenEntity!=null){
                //将注册后返回的token设置到用户信息上
                HyLog.i("设置用户提交信息的token");
                info.setToken(registerTokenEntity.getToken());
            }
            if(isUpdate){
                ExtraInfoOperator.updateExtraInfoEntity(info);
            }else{
                HyLog.i("");
                ExtraInfoOperator.addExtraInfoEntity(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录成功后更新token
    private void updateExtraInfoFromLogin(String loginDataJSON){
        // Called on the worker thread from the login follow-up. The row is keyed by the static
        // loginAccount and takes token and userid from the top level and portraitUrl from info.
        // Any missing key throws, is caught, and leaves the row unchanged.
        HyLog.i("updateExtraInfo:"+loginDataJSON);
        try {
            JSONObject object = new JSONObject(loginDataJSON);
            String token = object.getString("token");

            HyLog.i("loginAccount:"+loginAccount);
            ExtraInfoEntity info = ExtraInfoOperator.getExtraInfoEntityByUserAccount(loginAccount);
            boolean isUpdate = true;
            if(info == null){
                //之前没有提交过用户信息
                info = new ExtraInfoEntity();
                isUpdate = false;
            }
            JSONObject jsonObject = object.getJSONObject("info");
            String url = jsonObject.getString("portraitUrl");
            String userId = object.getString("userid");
            info.setLoginUser(loginAccount);
            info.setToken(token);
            info.setPortraitUrl(url);
            info.setUserID(userId);

            HyLog.i("updateExtraInfo:"+loginDataJSON);
            HyLog.i("获取到token  username:"+loginAccount);
            if(isUpdate){
                ExtraInfoOperator.updateExtraInfoEntity(info);
            }else{
                HyLog.i("");
                ExtraInfoOperator.addExtraInfoEntity(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //注册成功后更新token
    private void updateExtraInfoFromRegister(String registerJSON){
        // Keyed by the returned userid, since no account is available here;
        // updateExtraInfoFromUserInfo later copies this token onto the account's row through that
        // id.
        HyLog.i("updateExtraInfo:"+registerJSON);
        try {
            JSONObject object = new JSONObject(registerJSON);
            String token = object.getString("token");
            String userId = object.getString("userid");

            boolean isUpdate = true;
            ExtraInfoEntity info = ExtraInfoOperator.getExtraInfoEntityByUserID(userId);
            if(info == null){
                //之前没有提交过用户信息
                info = new ExtraInfoEntity();
                isUpdate = false;
            }
            info.setUserID(userId);
            info.setToken(token);

            HyLog.i("updateExtraInfo:"+registerJSON);
            HyLog.i("获取到token  username:"+loginAccount);
            if(isUpdate){
                ExtraInfoOperator.updateExtraInfoEntity(info);
            }else{
                HyLog.i("");
                ExtraInfoOperator.addExtraInfoEntity(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 网络接口Begin

    public NetworkApi getNetworkClient() {
        // Returns the shared static client, which is null before the first manager is constructed.
        return networkClient;
    }

    /**
     * Only posts the request. The password travels in plain form in the Bundle and is hashed on
     * the worker thread.
     */
    public void login(String account, final String userPassword) {
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, userPassword);
        Message msg = new Message();
        msg.what = 3014;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Same as login, plus verifyTrack in keyStr3, which the handler adds as the captcha only when
     * it is non-empty.
     */
    public void loginWithCaptcha(final String account, final String userPassword , String verifyTrack) {
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, userPassword);
        bundle.putString(keyStr3, verifyTrack);
        Message msg = new Message();
        msg.what = 3014;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Posts without a type, so the handler sends gtype 2.
     */
    public void requestIdentify(String account) {
        HyLog.e("net_work_debug", "requestIdentifyCard userAccount = " + account);
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        Message msg = new Message();
        msg.what = 3015;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * A type of 0 counts as absent and becomes 2 in the handler.
     */
    public void requestIdentifyWithType(String account, int type) {
        HyLog.e("net_work_debug", "requestIdentifyCard userAccount = " + account);
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putInt(keyInt2, type);
        Message msg = new Message();
        msg.what = 3015;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * The handler checks the pin with a fixed gtype of 2.
     */
    public void checkIdentify(String account, String checkCode) {
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, checkCode);
        Message msg = new Message();
        msg.what = 3016;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Posts the plain password; the handler hashes it and calls modifyPassword.
     */
    public void resetPassword(String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, password);
        Message msg = new Message();
        msg.what = 3017;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    /**
     * Without keyStr4, the handler falls back to the default pin; type 902 (typeCustom) forces the
     * custom pin.
     */
    public void setPin(String account, String password, int type){
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, password);
        bundle.putInt(keyInt1,type);
        Message msg = new Message();
        msg.what = 3018;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * key becomes the pin unless type equals typeCustom.
     */
    public void setPinWithKey(String account, String password ,String key ,int type){
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, password);
        bundle.putString(keyStr4, key);
        bundle.putInt(keyInt1,type);
        Message msg = new Message();
        msg.what = 3018;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     * Deletes the account with flag "user"; the password is hashed with MD5 on the worker thread.
     */
    public void deleteUser(String account, String password){
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, password);
        Message msg = new Message();
        msg.what = 3019;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Same inputs as deleteUser, but the handler sends flag "data" through deleteUserRecord.
     */
    public void deleteUserData(String account, String password){
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putString(keyStr2, password);
        Message msg = new Message();
        msg.what = 3020;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Every upload of personal data returns silently while AppFlags.privacyGranted is false, so
     * callers get no callback at all in that state.
     */
    public void commitUserInfo() {
        HyLog.i("PrivacyUtils.privacyGranted:" + AppFlags.privacyGranted);

        // 隐私协议还没有同意无法提交个人信息。
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3021);
    }

    /**
     * Posts the step upload, privacy-gated like the other commit methods.
     */
    public void commitSportData() {
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3025);
    }

    //专项运动
    public void commitRunData() {
        // Posts the run upload, in which each unsynced run becomes its own request.
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3039);
    }

    public void commitSleepData() {
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3022);
    }

    public void commitSetting() {
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3026);
    }


    public void commitHeartRate() {
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3023);
    }

    public void commitPaiData() {
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3024);
    }


    /**
     * Sends the run's start in seconds as text, so 1700000000123 ms becomes "1700000000". This
     * call is not privacy-gated.
     */
    public void deleteTrainingData(RunHistoryEntity run) {
        HyLog.e("net_work_debug", "deleteDeleteTrainingData ");
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, run.getUserAccount());
        bundle.putString(keyStr2, "" + run.getTimeStart() / 1000);
        Message msg = new Message();
        msg.what = 3042;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * keyStr2 carries getUserName, the value the body upload sends as identity, and the time uses
     * timeFormat9E, the format that upload uses.
     */
    public void deleteBodyData(BodyData bodyData) {
        HyLog.e("net_work_debug", "deleteBodyData ");
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, bodyData.getUserAccount());
        bundle.putString(keyStr2, bodyData.getUserName());
        String deviceTime = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9E, bodyData.getTime().getDate());
        bundle.putString(keyStr3, deviceTime);
        Message msg = new Message();
        msg.what = 3041;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void commitBodyData() {
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendEmptyMessage(3032);
    }

    /**
     * Passes the WeightUserInfo as msg.obj, which is where the handler reads it.
     */
    public void commitFamilyInfo(WeightUserInfo userInfo) {
        if (!AppFlags.privacyGranted) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(3033, userInfo));
    }

    /**
     * A null nickname is only logged and nothing is posted.
     */
    public void deleteFamilyInfo(String nikeName) {
        if (nikeName != null) {
            Bundle bundle = new Bundle();
            bundle.putString(keyStr1, nikeName);
            Message msg = new Message();
            msg.what = 3034;
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            HyLog.e("net_work_debug", "commitFamilyInfo nikeName = " + nikeName);
        }
    }

    /**
     * Stores the item in pendingExperience before posting; a null item is ignored.
     */
    public void commitExperience(CommitExperience experience) {
        if (!AppFlags.privacyGranted) {
            return;
        }

        if(experience!=null) {
            this.pendingExperience = experience;
            handler.sendEmptyMessage(3036);
        }
    }


    /**
     * Not privacy-gated.
     */
    public void commitServerMsg() {
        handler.sendEmptyMessage(3035);
    }

    //=====strava  begin=======
    public void uploadStravaActivity(HyStravaActivityRequest request) {
        // The Strava calls pass their request as msg.obj and are not privacy-gated.
        Message msg = new Message();
        msg.what = 3046;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    public void requestStravaToken(StravaTokenRequest request) {
        Message msg = new Message();
        msg.what = 3044;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    public void refreshStravaToken(StravaTokenRefreshRequest request) {
        Message msg = new Message();
        msg.what = 3045;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    public void updateWeight(UpdateWeightRequest request) {
        Message msg = new Message();
        msg.what = 3047;
        msg.obj = request;
        handler.sendMessage(msg);
    }
    //=====strava  end=======

    public void requestLocalWeather(double latitude, double longitude) {
        // Coordinates are turned into strings by concatenation. The handler joins them as
        // "lat,lon" and applies the 3000 ms throttle.
        HyLog.e("net_work_debug", "getLocalWeather ");
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, "" + latitude);
        bundle.putString(keyStr2, "" + longitude);
        Message msg = new Message();
        msg.what = 3037;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void resendRequest() {
        // Posts the version query with no Bundle values, so the handler's default of -1 selects
        // the bound device's code and MAC.
        handler.sendEmptyMessage(3030);
    }

    public void syncPending() {
        handler.sendEmptyMessage(3038);
    }

    public void requestMobInfo() {
        HyLog.e("net_work_debug", "requestMobInfo");
        Message msg = new Message();
        msg.what = 3048;
        handler.sendMessage(msg);
    }
    /**
     * A gType of 0 becomes 1 in the handler.
     */
    public void requestCaptcha(String account , int gType) {
        HyLog.e("net_work_debug", "requestCaptcha userAccount = " + account);
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, account);
        bundle.putInt(keyInt2, gType);
        Message msg = new Message();
        msg.what = 3049;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Drops the request when privacy is not granted or when username or deviceType is null; a null
     * MAC becomes "" so the handler still sends.
     */
    public void bindMac(String username, String deviceType, String mac) {
        if (!AppFlags.privacyGranted) {
            return;
        }
        if(username ==null){
            return;
        }if(deviceType == null){
            return;
        }
        if(mac == null){
            mac = "";
        }

        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, username);
        bundle.putString(keyStr2, deviceType);
        bundle.putString(keyStr3, mac);
        Message msg = new Message();
        msg.what = 3028;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /** The firmware query of the SUOTA screen: the same as downloadVersion. */
    public void commitMac(int manufCode, String mac) {
        downloadVersion(manufCode, mac);
    }

    /**
     * Shares its name with the version query but posts 3031, which sends the MAC to downloadWxUrl
     * and needs a logged-in user.
     */
    public void commitMac(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(keyStr1, data);
        Message msg = new Message();
        msg.what = 3031;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Registers the listener on the shared client and returns that client's lock object; pair it
     * with removeResultListener when the result has been handled.
     */
    public Object requestWithCallback(NetworkApi.ResultListener resultListener) {
        networkClient.addResultListener(resultListener);
        return networkClient.getLock();
    }

    public void removeResultListener(NetworkApi.ResultListener resultListener) {
        networkClient.removeResultListener(resultListener);
    }

}
