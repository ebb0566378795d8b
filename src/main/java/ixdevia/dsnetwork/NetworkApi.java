/*
 * Sends the app's account, health, settings and Strava requests over HTTP with OkHttp and reports
 * every outcome through one shared NetworkCallback, told apart by an integer request code. Most
 * request methods check the context and connectivity, wrap the payload JSON as escaped, gzipped,
 * Base64 text in a RequestEntity with generated sysdata, and post it through postEncrypted to a
 * path on getBaseUrl(). parseResponse reverses that encoding, passes the text to every
 * ResultListener and to an optional ResponseHandler, then builds the ResponseEntity that
 * onEntityReceived receives. Strava calls and postObject send plain JSON through postRaw or putRaw
 * and hand the unread Response to onRawResponse. All calls share the lazily built client, the
 * static context and callback fixed by the first getInstance call, and a lock object that the
 * decoding paths notify.
 */
package ixdevia.dsnetwork;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.ServerMsg;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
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
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestEntity;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.UserDelete;
import ixdevia.dsnetwork.request.WeatherRequest;
import ixdevia.dsnetwork.request.strava.HyStravaActivityRequest;
import ixdevia.dsnetwork.request.strava.StravaTokenRefreshRequest;
import ixdevia.dsnetwork.request.strava.StravaTokenRequest;
import ixdevia.dsnetwork.request.strava.UpdateWeightRequest;
import ixdevia.dsnetwork.response.ResponseEntity;

import dolphin.tools.util.CompressUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

/**
 * 服务器网络请求，请求结果通过回调返回
 */
public class NetworkApi {

    //============================BASE URL START====================================
    public static boolean releaseMode = false;//true正式环境 false开发环境
    /**
     * Static and read on every getBaseUrl call, so one value governs all requests from all
     * threads; null skips the language check altogether.
     */
    public static String language = "en";
    /**
     * Computes the backend root on each call, so changing releaseMode or language redirects every
     * request built afterwards. The order matters: the release check runs first, the language
     * check can then override it, and the system property read last overrides both. Example:
     * releaseMode false with language "pl_PL" gives the Europe address; releaseMode true with
     * language "en" gives the release address; releaseMode true with "pl" still gives the Europe
     * address.
     */
    public static String getBaseUrl(){
        String url = "http://203.0.113.1";//开发环境
        if(releaseMode){
            url = "https://www.release.example";//正式服务器
        }

        if(language != null){
            HyLog.e(" language = "+language);
            // contains, not equals: "pl" anywhere in the string matches, so "pl", "pl-PL" and
            // "pl_PL" all select the Europe address.
            if(language.contains("pl") ){
                url = "https://www.europe.example";//欧洲服务器
            }
        }

        // 本机服务器: -Dixdevia.server=http://127.0.0.1:PORT points every call at a server on this machine
        return System.getProperty("ixdevia.server", url);
    }

    /** Strava's service; -Dixdevia.strava=http://127.0.0.1:PORT points its calls at a server on this machine. */
    public static String getStravaUrl(){
        // Neither releaseMode nor language affects this root; only the system property can change
        // it.
        return System.getProperty("ixdevia.strava", "https://www.strava.com");
    }
    //============================BASE URL END====================================
    public static void setReleaseMode(boolean releaseMode) {
        // Static, so it takes effect for the next URL built by any caller; requests already
        // enqueued keep the address they were built with.
        NetworkApi.releaseMode = releaseMode;
        HyLog.e("net_work_debug","setNetWorkServerRelease RELEASE = "+ NetworkApi.releaseMode);
    }

    /**
     * Created once by getInstance and never cleared or replaced afterwards.
     */
    private static NetworkApi instance;
    /**
     * Static but written by the constructor, so it holds the context passed to the first
     * getInstance call; every request method checks it for null and uses it for the connectivity
     * check and for generating sysdata.
     */
    private static Context context;
    /**
     * Single receiver of results and errors for every request, which it tells apart only by
     * requestCode; set at most once, so callbacks passed to later getInstance calls are ignored.
     */
    private static NetworkCallback callback;
    /**
     * Monitor that callers may wait on through getLock. The handler and auth paths call notifyAll
     * after decoding a non-blank reply and on transport failure; postRaw and putRaw never notify
     * it.
     */
    private Object lock = new Object();
    // 监听服务器返回结果
    private List<ResultListener> resultListeners = new CopyOnWriteArrayList<>();
    private List<CommitMac> macRecords = new ArrayList<>();

    /**
     * Content type for every body sent by this class, including the raw Strava bodies.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built lazily by whichever send method runs first (10 s connect timeout, 20 s read timeout)
     * and reused by all later calls.
     */
    OkHttpClient httpClient;

    private NetworkApi(Context context) {
        // Private, so only getInstance creates the object; the assignment goes to the static field
        // shared by every call.
        this.context = context;
    }

    /**
     * Lazy singleton: the first call fixes both the context and the callback, and later calls
     * return the same object and ignore their arguments. Example: a second call with a new
     * callback still leaves results going to the first one.
     */
    public static NetworkApi getInstance(Context context, NetworkCallback callback) {
        if (instance == null) {
            instance = new NetworkApi(context);
            setCallbackOnce(callback);
        }
        return instance;
    }

    /**
     * 设置网络监听
     *
     * @param callback
     */
    private static void setCallbackOnce(NetworkCallback callback) {
        // Keeps the first non-null callback. Because this runs only inside the branch that creates
        // the instance, a null passed on the first getInstance leaves the field null for good.
        if (NetworkApi.callback == null) {
            NetworkApi.callback = callback;
        }
    }

    // 监听服务器返回消息
    public interface ResultListener {
        /**
         * Receives the decoded, unescaped JSON text of every reply that passes through
         * parseResponse, whatever its request code, on the OkHttp callback thread.
         */
        void onResult(String jsonString);
    }

    public void addResultListener(ResultListener listener) {
        // Duplicates are allowed; a listener added twice is called twice for each reply.
        this.resultListeners.add(listener);
    }

    public void removeResultListener(ResultListener listener) {
        // Removes one occurrence; removing a listener that is not present has no effect.
        this.resultListeners.remove(listener);
    }

    /**
     * 网络请求结果回调
     */
    public interface NetworkCallback {
        /**
         * Called by the handler and auth paths with the decoded entity, which parseResponse never
         * returns as null but may be empty when decoding failed or the body was blank. Errors go
         * to OnNetworkErrorCallBack instead: -1000 for a transport failure or null response, -1001
         * when a request method finds no connectivity.
         */
        public void onEntityReceived(int requestCode, ResponseEntity entity);
        /**
         * Called by postRaw and putRaw with the OkHttp Response unread, so the receiver is the one
         * that must read and close its body.
         */
        public void onRawResponse(int requestCode, Response response);
        //根据请求码返回错误码
        public void OnNetworkErrorCallBack(int requestCode, int ERROR_CODE);
    }

    /**
     * access uri using http post.
     *
     * @param url
     */
    private void postRaw(final String url, String json, int requestCode){
        // Sends the JSON as-is, with no envelope and no Authorization header; postObject uses it
        // for the Strava calls and for uploadSdkInfo.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE,json);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // The same lazy creation appears in each send method so that whichever runs first builds
        // the shared client.
        if(httpClient == null){
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();//设置超时时间
        }
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread, not on the
        // caller's thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HyLog.e("onfaileure  e  : "+e.toString());
                // Reports -1000 only; this path does not notify the lock, so a thread waiting on
                // getLock for a raw request is not woken.
                if(callback != null){
                    callback.OnNetworkErrorCallBack(requestCode, -1000);
                }
            }
            @Override
            public void onResponse(Call call, Response response){
                HyLog.e("net_work_debug","response ="+ JSON.toJSONString(response));
                if (callback != null) {
                    // The response goes out unparsed, so any HTTP status, including error
                    // statuses, arrives here rather than at OnNetworkErrorCallBack.
                    callback.onRawResponse(requestCode, response);
                }
            }
        });
    }



    /*
    * 用于请求有返回值的请求；解析服务器返回数据并回调
    * */
    private void postWithHandler(final String url, String json, int requestCode, ResponseHandler handler) {
        // Same client and timeouts as postRaw, but the reply body is decoded by parseResponse
        // before delivery.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE,json);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        if(httpClient == null){
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();//设置超时时间
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HyLog.e("onFailure e :" + e.toString());
                // Wakes any thread blocked on getLock so it does not wait forever after a network
                // failure; this happens before the error callback runs.
                synchronized (lock) {
                    lock.notifyAll();
                }
                if(callback != null){
                    callback.OnNetworkErrorCallBack(requestCode, -1000);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HyLog.e("net_work_debug","response ="+ JSON.toJSONString(response));
                ResponseEntity entity = null;
                if (response != null) {
                    // string() reads the whole body and closes it, so it cannot be read again
                    // later; bodies of non-2xx replies are decoded in the same way as successful
                    // ones.
                    String reponseString = response.body().string();
                    // parseResponse calls the listeners, the handler and notifyAll before it
                    // returns, so all of them see the reply before onEntityReceived runs.
                    entity = parseResponse(reponseString, handler);
                    if(entity != null){
                        HyLog.i(requestCode+"服务器返回数据:" + entity.toString());
                    }
                    if (callback != null) {
                        // Delivered even when decoding failed; the entity is then the empty
                        // ResponseEntity created at the start of parseResponse.
                        callback.onEntityReceived(requestCode, entity);
                    }
                } else {
                    if (callback != null) {
                        callback.OnNetworkErrorCallBack(requestCode, -1000);
                    }
                }
            }
        });
    }

    /*
     * 用于请求有返回值的请求；解析服务器返回数据并回调
     * token is in header
     * */
    private void postWithAuth(final String url, String token, String json, int requestCode, ResponseHandler handler) {
        // Identical to postWithHandler except for the Authorization header, whose value is the
        // token string exactly as given, with no scheme prefix added.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE,json);
        // OkHttp rejects a null header value by throwing; postWithAuthEntity catches that, so with
        // a null token nothing is sent and no callback fires.
        Request request = new Request.Builder().addHeader("Authorization",token).url(url).post(requestBody).build();
        if(httpClient == null){
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();//设置超时时间
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HyLog.e("onfaileure e: "+e.toString());
                // As in postWithHandler, a failure wakes lock waiters first and then reports -1000
                // under the caller's request code.
                synchronized (lock) {
                    lock.notifyAll();
                }
                if(callback != null){
                    callback.OnNetworkErrorCallBack(requestCode, -1000);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HyLog.e("net_work_debug","response ="+ JSON.toJSONString(response));
                ResponseEntity entity = null;
                if (response != null) {
                    String reponseString = response.body().string();
                    // The handler passed through postWithAuthEntity receives the decoded text
                    // here, before onEntityReceived; it is never called on the failure path above.
                    entity = parseResponse(reponseString, handler);
                    if(entity != null){
                        HyLog.i(requestCode+" , 服务器返回数据:" + entity.toString());
                    }
                    if (callback != null) {
                        callback.onEntityReceived(requestCode, entity);
                    }
                } else {
                    if (callback != null) {
                        callback.OnNetworkErrorCallBack(requestCode, -1000);
                    }
                }
            }
        });
    }


    /*
    * 用于解析服务器返回数据与网络请求
    * */
    private void postEntity(String url, RequestEntity entity, int requestCode, ResponseHandler handler) {
        // A null url or entity sends nothing and reports nothing. The RequestEntity goes out as
        // fastjson JSON, and the handler sees the decoded reply before the entity callback.
        if (url != null && entity != null) {
            try {
                JSONObject jsonObject = new JSONObject(JSON.toJSONString(entity));
                postWithHandler(url,JSON.toJSONString(entity), requestCode, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * access uri using http put.
     *  @param url
     */
    private void putRaw(final String url, String json, int requestCode){
        // Same as postRaw but with HTTP PUT; reached only when postObject is called with isPut
        // true.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE,json);
        Request request = new Request.Builder().url(url).put(requestBody).build();
        if(httpClient == null){
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();//设置超时时间
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HyLog.e("onFailure  e:" + e.toString());
                // Like postRaw, a failure here reports -1000 without notifying the lock.
                if(callback != null){
                    callback.OnNetworkErrorCallBack(requestCode, -1000);
                }
            }
            @Override
            public void onResponse(Call call, Response response){
                HyLog.e("net_work_debug","response ="+ JSON.toJSONString(response));
                if (callback != null) {
                    //不进行解析
                    callback.onRawResponse(requestCode, response);
                }
            }
        });
    }


    /**
     * Public entry for envelope requests: sends the RequestEntity as fastjson JSON through
     * postWithHandler with no handler, so the reply reaches the result listeners, the lock and
     * onEntityReceived. A null url or request does nothing and reports nothing.
     */
    public  void postEncrypted(String url, RequestEntity request, int requestCode) {
        if (url != null && request != null) {
            try {
                JSONObject jsonObject = new JSONObject(JSON.toJSONString(request));
                postWithHandler(url,JSON.toJSONString(request), requestCode, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 解析服务器返回数据: Base64解码、解压、反转义
     * @param rspData
     * @param responseHandler
     * @return entity
     */
    private ResponseEntity parseResponse(String rspData,ResponseHandler responseHandler){
        ResponseEntity entity = null;
        // The entity starts empty and is replaced only when the full decode succeeds, so callers
        // never receive null.
        entity = new ResponseEntity();
        // A blank body returns the empty entity and skips the try/finally below, so the listeners,
        // the handler and the lock are all left untouched for that reply.
        if(StringUtil.isBlank(rspData)){HyLog.e("net_work_debug", "The server returned a wrong parameter ");}
        else{
//          解析服务器返回数据，并根据返回消息设置为不同的响应
            byte[] sockBytes = rspData.getBytes();
            if (sockBytes != null && sockBytes.length > 0) {
                try {
                    byte[] rqdata = Base64.decodeBase64(sockBytes);
                    if (null != rqdata) {
                        // A null from unGZip, or an exception thrown by any step, leaves the empty
                        // entity in place.
                        rqdata = CompressUtil.unGZip(rqdata);
                        if (null != rqdata) {
                            String wholeEncrypt = new String(rqdata);
                            String wholeTrue = StringEscapeUtils.unescapeJavaScript(wholeEncrypt);
                            HyLog.i("服务器返回数据:" + wholeTrue);
                            // Listeners run first, synchronously on the OkHttp thread, and see
                            // every decoded reply regardless of request code; a listener that
                            // throws lands in the catch, so the handler and the entity parse are
                            // skipped for that reply.
                            for (ResultListener listener : resultListeners) {
                                listener.onResult(wholeTrue);
                            }
                            if (responseHandler != null) {
                                // The handler gets the same text before the entity is built, so it
                                // has already run even if the JSON then fails to map onto
                                // ResponseEntity.
                                responseHandler.handle(wholeTrue);
                            }
                            // fastjson ignores unknown fields by default; a JSON parse failure
                            // falls into the catch and keeps the empty entity.
                            entity = JSON.parseObject(wholeTrue,ResponseEntity.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every non-blank body, whether decoding succeeded or failed, so a
                    // waiter on getLock wakes after the listeners and the handler have run but
                    // possibly before onEntityReceived.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }
        }
        return entity;
    }

    /**
     * 获取到LOCK对象,用于阻塞当前线程,等待服务器返回数据. (注意,该方法会阻塞当前线程,因此不要在UI线程中调用)
     * @return
     */
    public Object getLock() {
        // A notify that fires before the caller starts waiting is lost, since nothing records that
        // a reply arrived, and notifyAll wakes every waiter, not only the one for a given request.
        // Calling the request method inside synchronized(lock) and then waiting avoids the race,
        // because the notifying thread cannot enter the block until wait releases the monitor.
        return lock;
    }

    //==================================REQUESTS=========================================
    //==================================REQUESTS=========================================
    //==================================REQUESTS=========================================
    //==================================REQUESTS=========================================
    //==================================REQUESTS=========================================

    /**
     * 上传SDK信息
     */
    public void uploadSdkInfo() {

        // Guard shared by the request methods: with no context it logs and returns. Offline with a
        // callback set, it reports -1001 under this method's request code (2044 here) and stops;
        // offline with no callback, it only logs and goes on to send, and OkHttp's failure path
        // then finds no callback to tell.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2044, -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }

        }

        // Unlike most senders, the payload is a new empty RequestIdentify and the manufacturer
        // code comes from the static RequestEntity.Sysdata.manufCode rather than from a parameter.
        String url = getBaseUrl()+"/smart/setDatas/sdkInfo";
        RequestEntity request = new RequestEntity();
        // generateSysData builds the sysdata from the context; the next line then sets its
        // manufacturer code on that same object through getSysdata.
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(RequestEntity.Sysdata.manufCode);
        String str = JSON.toJSONString(new RequestIdentify());
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + RequestEntity.Sysdata.manufCode + "," + "str = " + str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        // Sent through postObject as plain JSON via postRaw, so the reply is not decoded: the
        // caller gets the raw Response under 2044, and neither the listeners nor the lock are
        // involved.
        postObject(url, request, 2044,false);
    }


    /**
     * 发送消息提醒
     *
     * @param serverMsg
     */
    public void sendMessageRemind(ServerMsg serverMsg) {
        // Same context and connectivity guard as uploadSdkInfo, reporting under request code 2029.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2029, -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }

        }

        // The payload is the ServerMsg itself and the manufacturer code is the static default; the
        // reply arrives decoded through onEntityReceived under 2029.
        String url = getBaseUrl()+"/smart/othersDatas/msgremind";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(RequestEntity.Sysdata.manufCode);
        String str = JSON.toJSONString(serverMsg);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + RequestEntity.Sysdata.manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2029);
    }


    /**
     * Sends the refresh request unchanged as JSON to the Strava token endpoint, with no envelope;
     * answers and HTTP errors alike arrive raw through onRawResponse under code 2041.
     */
    public void refreshStravaToken(StravaTokenRefreshRequest stravaTokenRequest) {

        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2041, -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }

        // Same path as requestStravaToken; only the request code (2041 here, 2040 there) tells the
        // two replies apart.
        postObject(getStravaUrl() + "/oauth/token", stravaTokenRequest, 2041,false);
    }

    /**
     * 获取strava token
     *
     * @param stravaTokenRequest
     */
    public void requestStravaToken(StravaTokenRequest stravaTokenRequest) {

        // Same guard as uploadSdkInfo, reporting under request code 2040.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2040,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }

        // Posted through postRaw, so the raw reply comes back under 2040 and the lock is never
        // notified for it.
        postObject(getStravaUrl() + "/oauth/token", stravaTokenRequest, 2040,false);

    }

    /**
     * 下载天气
     *
     * @param weatherRequest
     */
    public void downloadWeather(WeatherRequest weatherRequest) {

        // Same guard as uploadSdkInfo, reporting under request code 2035.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2035,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }

        // Envelope request with the static manufacturer code; the decoded reply arrives under
        // 2035.
        String url = getBaseUrl()+ "/smart/weather/download";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(RequestEntity.Sysdata.manufCode);

        String str = JSON.toJSONString(weatherRequest);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + RequestEntity.Sysdata.manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2035);
    }


    /**
     * 下载用户所有数据
     *
     * @param biz        同步消息体
     * @param manufCode 公司代号
     * @param listener   回调监听
     */
    public void downloadAllBizData(LoadBizDataReq biz, String manufCode, ResponseHandler listener) {
        // The only request method here that takes a ResponseHandler: postEntity sends it along,
        // and parseResponse calls listener.handle with the decoded text before onEntityReceived
        // fires with 2015. Offline reporting uses the same guard as the other senders.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2015,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+"/smart/othersDatas/downloadAll";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        // Here the manufacturer code is the caller's parameter, which may differ from the static
        // default that some other methods use.
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(biz);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        // A null listener is allowed; parseResponse then skips the handler step and only the
        // listeners and the callback see the reply.
        postEntity(url, request, 2015,listener);
    }


    /**
     * 用户登录
     *
     * @param user         要登陆的用户
     * @param manufCode 公司代号
     */

    public void login(Login user, String manufCode) {

        // Same guard as uploadSdkInfo, reporting under request code 2006.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2006,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }

        String url = getBaseUrl()+ "/smart/userinfoDatas/loginAll";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(user);
        // Unlike several siblings, only the URL and manufacturer code are logged here, not the
        // serialized payload.
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2006);
    }


    /**
     * 修改用户密码
     *
     * @param user         要修改密码的用户
     * @param manufCode 公司代号
     */
    public void modifyPassword(Register user, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2004.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2004,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // Takes the same Register payload type as registerUser; only the path and the request code
        // (2004 against 2005) differ, and the payload is not logged.
        String url = getBaseUrl()+ "/smart/userinfoDatas/modifypasswd";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(user);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2004);
    }

    /**
     * 用户注册
     *
     * @param user         要注册的用户
     * @param manufCode 公司代号
     */
    public void registerUser(Register user, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2005.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2005,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // The decoded reply comes back under 2005 through onEntityReceived and is also passed to
        // every result listener.
        String url = getBaseUrl()+ "/smart/userinfoDatas/register";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(user);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2005);
    }

    /**
     * 获取验证码
     *
     * @param identify             手机标识
     * @param manufCode 公司代号
     */
    public void getCaptcha(RequestIdentify identify, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2045.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2045,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/userinfoDatas/getcaptcha";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(identify);
        // This log line includes the serialized payload along with the URL.
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode + ",str = " + str);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2045);
    }

    /**
     * 获取pin码
     *
     * @param identify             手机标识
     * @param manufCode 公司代号
     */
    public void getPin(RequestIdentify identify, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2001.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2001,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // Same RequestIdentify payload type as getCaptcha; only the path and the request code
        // (2001 against 2045) differ.
        String url = getBaseUrl()+ "/smart/userinfoDatas/getpin";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(identify);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode + ",str = " + str);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2001);
    }

    /**
     * 校验pin码
     *
     * @param checkPin             校验数据
     * @param manufCode 公司代号
     */
    public void checkPin(CheckIdentify checkPin, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2002.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2002,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/userinfoDatas/checkpin";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(checkPin);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2002);
    }


    /**
     * 上传计划目标
     *
     * @param aim             计划目标
     * @param manufCode 公司代号
     */
    public void uploadAim(CommitAim aim, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2019.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2019,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/setDatas/uploadAIM";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(aim);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2019);
    }



    /**
     * 上传身体数据
     *
     * @param body            身体数据
     * @param manufCode 公司代号
     */
    public void commitBodyFat(CommitBody body, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2026.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2026,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "commitBodyData mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/bodyfatdata/uploadbodyfat";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(body);
        HyLog.d("发送数据1(http),url=" + url + ",manufCode= " + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2026);
    }


    /**
     * @param familyInfo        上传数据体内容
     * @param manufCode 公司代号
     */
    public void uploadFamilyInfo(CommitFamilyInfo familyInfo, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2027.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2027,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl() + "/smart/bodyfatdata/upfamilyinfo";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(familyInfo);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2027);
    }


    /**
     * 上传24小时心率数据
     *
     * @param day             user_id和24小时心率数据
     * @param manufCode 公司代号
     */
    public void uploadHeartRates(CommitHeartRate day, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2009.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2009,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/othersDatas/uploadDayHeartrates";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(day);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2009);
    }


    /**
     * 上传mac地址
     *
     * @param commitMac
     * @param manufCode 公司代号
     */
    public void uploadMac(CommitMac commitMac,String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2018.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2018,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/setDatas/uploadMAC";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(commitMac);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2018);
    }

    /**
     * 下载固件版本 (VersionData) for the band at commitMac's address
     *
     * @param manufCode 厂号
     */
    public void downloadVersion(CommitMac commitMac, String manufCode) {
        // Both guards are combined and nothing is logged: a null context or no connectivity
        // reports -1001 under 2014 when a callback exists, and either way the method returns
        // without sending, whereas the other methods still send when offline with no callback.
        if (context == null || !SystemUtil.isNetworkConnected(context)) {
            if (null != callback) {
                callback.OnNetworkErrorCallBack(2014, -1001);
            }
            return;
        }
        String url = getBaseUrl() + "/smart/otacontent/firmware/download";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(commitMac);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        // Same CommitMac payload type as uploadMac and downloadWxUrl; the reply under 2014 arrives
        // decoded through onEntityReceived.
        postEncrypted(url, request, 2014);
    }

    /**
     * 下载WX URL地址
     *
     * @param commitMac
     * @param manufCode 公司代号
     */
    public void downloadWxUrl(CommitMac commitMac, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2024.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2024,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/setDatas/downloadWXURL";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(commitMac);
        HyLog.d("发送数据1(http),url=" + url + ",manufCode= " + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2024);
    }


    /**
     * 上传身体强度数据
     *
     * @param day             身体强度数据
     * @param manufCode 公司代号
     */
    public void uploadPai(CommitPaiData day, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2025.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2025,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/othersDatas/uploadPAI";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(day);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2025);
    }


    /**
     * @param rtSports          用户实时运动数据体
     * @param manufCode 公司代号
     */
    public void uploadRtSport(CommitRTSportData rtSports, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2036.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2036,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl() + "/smart/exercise/sport/upload";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(rtSports);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2036);
    }


    /**
     * 上传设置
     *
     * @param commitSetting   设置的日期
     * @param manufCode 公司代号
     */
    public void uploadSetting(CommitSetting commitSetting, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2016.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2016,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/setDatas/uploadSET";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(commitSetting);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2016);
    }

    /**
     * 上传睡眠数据
     *
     * @param commitSleep     睡眠数据
     * @param manufCode 公司代号
     */
    public void uploadSleep(NewCommitSleep commitSleep, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2008.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2008,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/sleepDatas/uploadsleep2";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(commitSleep);
        // Logged at error level under the net_work_debug tag, and the payload is written twice,
        // once there and once through HyLog.d.
        HyLog.e("net_work_debug",  "commitSleepData 发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.e("net_work_debug",  "str = " + str);
        HyLog.d(str);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2008);



    }

    /**本地运动历史运动数据上传
     * @param commitSportData 运动数据
     * @param manufCode 公司代号
     */
    public void uploadSport(CommitSportData commitSportData, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2011.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2011,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/sportsDatas/upload";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(commitSportData);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);

        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2011);

    }

    /**
     * Raw JSON POST of the activity object to Strava's activities path under 2042; this class adds
     * no Authorization header on this path, and the reply comes back unread through onRawResponse.
     */
    public void uploadStravaActivity(HyStravaActivityRequest stravaActivity) {
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2042,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        postObject(getStravaUrl() + "/api/v3/activities", stravaActivity, 2042,false);

    }


    /**
     * 提交用户信息
     *
     * @param userInfo        用户信息
     * @param manufCode 公司代号
     */
    public void commitUserInfo(CommitUserInfo userInfo, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2007.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2007,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/userinfoDatas/info";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(userInfo);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2007);
    }




    /**
     * 上传反馈
     *
     * @param feedback        用户的反馈
     * @param manufCode 公司代号
     */
    public void uploadFeedback(CommitExperience feedback, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2033.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2033,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/feedback/upload";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(feedback);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2033);
    }

    /**
     * 删除用户
     *
     * @param account           用户的账号信息
     * @param manufCode 公司代号
     */
    public void deleteUser(UserDelete account, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2031.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2031,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // Same path and payload type as deleteUserRecord; only the request code (2031 against
        // 2032) distinguishes the replies.
        String url = getBaseUrl()+ "/smart/userinfoDatas/deluser";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(account);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2031);
    }

    /**
     * 删除身体数据
     *
     * @param deleteData               删除数据集合
     */
    public void deleteBodyFat(DeleteBodyFatData deleteData) {
        // Same guard as uploadSdkInfo, reporting under request code 2037; there is no manufacturer
        // parameter.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2037,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/bodyfatdata/deletebodyfat";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        // The manufacturer code is the static default, as in deleteTraining.
        request.getSysdata().setManufCode(RequestEntity.Sysdata.manufCode);
        String str = JSON.toJSONString(deleteData);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + RequestEntity.Sysdata.manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2037);
    }

    /**
     * 删除家庭信息
     *
     * @param param               参数
     * @param manufCode 公司代号
     */
    public void deleteFamilyInfo(DeleteFamilyInfo param, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2028.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2028,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/bodyfatdata/downordelfamilyinfo";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(param);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2028);
    }

    /**
     * 删除运动数据
     *
     * @param param               参数
     */
    public void deleteTraining(DeleteTrainingData param) {
        // Same guard as uploadSdkInfo, reporting under request code 2038; there is no manufacturer
        // parameter.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2038,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/exercise/sport/delete";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        // The manufacturer code is the static default, as in deleteBodyFat.
        request.getSysdata().setManufCode(RequestEntity.Sysdata.manufCode);
        String str = JSON.toJSONString(param);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + RequestEntity.Sysdata.manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2038);
    }



    /**
     * 删除用户
     *
     * @param deleteUserRecord           用户的账号信息
     * @param manufCode 公司代号
     */
    public void deleteUserRecord(UserDelete deleteUserRecord, String manufCode) {
        // Same guard as uploadSdkInfo, reporting under request code 2032.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2032,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getBaseUrl()+ "/smart/userinfoDatas/deluser";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);
        String str = JSON.toJSONString(deleteUserRecord);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        HyLog.d(str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2032);
    }

    /**
     * 下载广告数据
     *
     * @param region 地区
     */
    public void downloadAdvertise(String region) {
        // Same guard as uploadSdkInfo, reporting under request code 2039, with differently worded
        // log messages.
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "网络不可用!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2039,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "需要定义监听回调 mOnNetWorkCallBackListener");
            }
        }
        String url = getBaseUrl()+ "/smart/advertise/download";
        // No sysdata is generated here; the envelope carries only rqdata built from a one-entry
        // map. Example: region "EU" serializes to {"region":"EU"}, which escapes to
        // {\"region\":\"EU\"} before gzip and Base64; a null region gives {}, since fastjson
        // leaves out null map values by default.
        RequestEntity request = new RequestEntity();
        Map<String, String> params = new HashMap<>();
        params.put("region", region);
        String str = JSON.toJSONString(params);
        HyLog.d("获取广告数据,url = " + url);
        HyLog.d("获取广告数据,body = " + str);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(str).getBytes()))));
        postEncrypted(url, request, 2039);
    }



    /**
     * Same guard as uploadSdkInfo, reporting under request code 2043.
     */
    public void updateStravaWeight(UpdateWeightRequest stravaWeight) {
        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
            if (null != callback ) {
                callback.OnNetworkErrorCallBack(2043,
                        -1001);
                return;
            } else {
                HyLog.e("net_work_debug" , "requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // The only caller that passes isPut true, so the athlete update goes out as an HTTP PUT
        // through putRaw and returns raw under 2043.
        postObject(getStravaUrl() + "/api/v3/athlete", stravaWeight, 2043,true);

    }

    /**
     * Serializes any object with fastjson and sends it without the envelope; isPut chooses putRaw
     * over postRaw. A null url or entity sends nothing and reports nothing, and an exception while
     * serializing or building the request is printed and swallowed, also with no callback.
     */
    public void postObject(String url,Object entity, int requestCode,boolean isPut) {
        if (url != null && entity != null) {
            try {
                JSONObject jsonObject = new JSONObject(JSON.toJSONString(entity));
                HyLog.e("net_work_debug"," postAndResponse json = "+ jsonObject.toString());
                if(isPut){
                    putRaw(url,JSON.toJSONString(entity), requestCode);
                }else {
                    postRaw(url,JSON.toJSONString(entity), requestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public wrapper for postWithAuth: the RequestEntity goes out as fastjson JSON with the token
     * header, the reply is decoded by parseResponse, and handler may be null. A null url or entity
     * sends nothing.
     */
    public void postWithAuthEntity(String url,String token,RequestEntity entity, int requestCode, ResponseHandler handler) {
        if (url != null && entity!= null) {
            try {
                JSONObject jsonObject = new JSONObject(JSON.toJSONString(entity));
                postWithAuth(url,token,JSON.toJSONString(entity), requestCode,handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交json数据, token放在header中
     *
     * @param jsObject
     */
    public void commitJson(JSONObject jsObject , String url,String auth) {
        // Delegates with a null handler, so the reply reaches only the listeners, the lock waiters
        // and onEntityReceived under 2034.
        commitJson(jsObject, url, auth, null);
    }

    /**
     * As above; the handler gets this request's own answer, and nothing when the request fails.
     */
    public void commitJson(JSONObject jsObject , String url,String auth, ResponseHandler handler) {

        if (context == null) {
            HyLog.e("net_work_debug" , "IxdeviaNetWork未进行实例化");
            return;
        }
        // Unlike the other request methods, being offline only logs here; the request is still
        // sent and any failure surfaces as -1000 from onFailure.
        if (!SystemUtil.isNetworkConnected(context)) {
            HyLog.e("net_work_debug" , "network is unreachable!");
        }

        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        // Uses the static manufacturer code; the url comes from the caller in full, not from
        // getBaseUrl.
        request.getSysdata().setManufCode(RequestEntity.Sysdata.manufCode);
        HyLog.d("发送数据1(http),url=" + url + " manufCode=" + RequestEntity.Sysdata.manufCode);
        // jsObject must be non-null, because its toString becomes the payload, which is escaped,
        // gzipped and Base64-encoded like every other envelope request.
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(jsObject.toString()).getBytes()))));
        // Every commitJson call uses request code 2034 whatever the url, so concurrent calls can
        // only be told apart through the handler passed to each one.
        postWithAuthEntity(url,auth, request, 2034, handler);
    }
}
