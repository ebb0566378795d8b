/*
 * Screen for trying out the Strava link. The login button opens the OAuth login activity, and
 * onActivityResult sends the returned authorization code to NetworkManager to exchange it for
 * tokens. Replies come back through the static listener registered in onCreate. That listener
 * parses token replies by event id, keeps them in mTokens and saves them to PreferenceStore.
 * Tapping the text view starts a one-second ticker: a background thread posts messages to a
 * main-thread Handler that counts the ticks and shows the count. onDestroy stops the ticker, and
 * createActivity and updateAthlete send requests using the stored access token.
 */
package com.oblator.base.feverhealthy.ui.strava;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.fastjson.JSON;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.lenovo.strava.HyStravaKeys;
import com.oblator.lenovo.strava.authenticaton.api.AccessScope;
import com.oblator.lenovo.strava.authenticaton.api.ApprovalPrompt;
import com.oblator.lenovo.strava.authenticaton.api.StravaLogin;
import com.oblator.lenovo.strava.authenticaton.model.LoginResult;
import com.oblator.lenovo.strava.authenticaton.ui.StravaLoginButton;
import com.oblator.lenovo.strava.utils.TokenKeys;

import ixdevia.dsnetwork.request.strava.HyStravaActivityRequest;
import ixdevia.dsnetwork.request.strava.StravaTokenRequest;
import ixdevia.dsnetwork.request.strava.UpdateWeightRequest;
import ixdevia.dsnetwork.response.strava.RefreshTokenResponse;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

public class StravaTestActivity extends BaseActivity {

    final String Debug_tag = "strava_debug";
    /**
     * Request code that ties login() to onActivityResult; results that come back with any other
     * request code are ignored there.
     */
    private static final int RQ_LOGIN = 1001;

    private int testInt = 0;
    NetworkManager mNetWorkManager;
    ScheduledThreadPoolExecutor scheduled;
    /**
     * Current access and refresh token pair. It is loaded in onCreate, replaced on each parsed
     * token reply, and read by createActivity and updateAthlete, which throw if it is still null.
     */
    private    TokenKeys mTokens = null;
    private Handler mMainHandler;
    private TextView test_text ;

    /**
     * Last authorization code returned by the login screen, sent in the token request built in
     * onActivityResult.
     */
    private String code = null;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strava_oau_ly);
        test_text = findViewById(R.id.test_text);
        initWindow();
        mNetWorkManager = new NetworkManager(StravaTestActivity.this);
        // responseListener is a field initialized at construction, so it is already non-null here;
        // it is registered through a static method, not on mNetWorkManager.
        NetworkManager.setResponseListener(responseListener);
        // Restores tokens saved by an earlier login, so requests can use them without logging in
        // again.
        mTokens = PreferenceStore.getInstance(StravaTestActivity.this).getStravaToken();
        final StravaLoginButton loginButton = findViewById(R.id.login_button);
        test_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCounter();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        // A Handler built without a Looper binds to the thread running onCreate, the main thread,
        // so ticks posted from the executor are handled here; returning false lets the Handler's
        // own handleMessage run as well. Example: ticks at 0 s, 1 s and 2 s show "testInt = 1",
        // then 2, then 3.
        mMainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                testInt++;
                // The callback already runs on the UI thread, so this Runnable runs at once rather
                // than being queued.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        test_text.setText("testInt = "+testInt);

                    }
                });
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker before teardown so its thread no longer posts to this screen's Handler.
        stopCounter();
        super.onDestroy();
    }

    private void initWindow(){
        Log.d(Debug_tag, " initWindow");
        // Keeps the screen on and lets this screen wake the display, show over the lock screen and
        // dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

    }

    private void login() {
        // The result arrives in onActivityResult under RQ_LOGIN, carrying the authorization code.
        startActivityForResult(
                StravaLogin.withContext(this)
                        .withClientID(HyStravaKeys.CLIENT_ID)
                        .withRedirectURI("http://localhost/Callback")
                        .withApprovalPrompt(ApprovalPrompt.AUTO)
                        .withAccessScope(AccessScope.VIEW_PRIVATE_WRITE)
                        .makeIntent(),
                RQ_LOGIN
        );
    }

    NetworkManager.ResponseCallback responseListener = new NetworkManager.ResponseCallback() {
        @Override
        public void OnNetworkResponseCallBack(int eventId, Response response) {
            // If reading the body throws, result stays null and no case runs.
            String result = null;
            try {
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(result != null) {

                switch (eventId) {
                    // token obtained after login
                    case 2040:
                        LoginResult strava_result = JSON.parseObject(result, LoginResult.class);
                        // The tokens are stored even when the access token is null; only the
                        // inserted flag depends on it being present.
                        if(strava_result != null) {
                            String token = strava_result.getAccess_token();
                            String refreshToken = strava_result.getRefresh_token();
                            mTokens = new TokenKeys(token, refreshToken);
                            PreferenceStore.getInstance(StravaTestActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));
                            if (token != null) {
                                PreferenceStore.setStravaFitInserted(true);
                            }
                        }
                        Log.d(Debug_tag, "NETWORK_EVENT_GET_TOKEN parsed = " + (strava_result != null));
                        break;
                    // token refreshed
                    case 2041:
                        // Handled like the login reply, except that the inserted flag is left
                        // unchanged.
                        RefreshTokenResponse refresh_token_result = JSON.parseObject(result,RefreshTokenResponse.class);
                        if(refresh_token_result != null) {
                            String token = refresh_token_result.getAccess_token();
                            String refreshToken = refresh_token_result.getRefresh_token();
                            mTokens = new TokenKeys(token, refreshToken);
                            PreferenceStore.getInstance(StravaTestActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));
                        }
                        Log.d(Debug_tag, "NETWORK_EVENT_REFRESH_TOKEN parsed = " + (refresh_token_result != null));
                        break;
                    case 2042:
                        Log.d(Debug_tag,"NETWORK_STRAVA_CREATE_ACTIVITY body = "+result);
                        break;
                    case 2043:
                        Log.d(Debug_tag,"NETWORK_UPDATE_STRAVA_ATHLETE body = "+result);
                        break;
                }
            }

        }

        @Override
        public void OnNetworkErrorCallBack(int eventId, int errorCode) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login, another request code or missing data leaves code and the tokens
        // untouched.
        if (requestCode == RQ_LOGIN && resultCode == RESULT_OK && data != null) {
            code = data.getStringExtra("StravaLoginActivity.RESULT_CODE");
            StravaTokenRequest request = new StravaTokenRequest();
            request.setClient_id(HyStravaKeys.CLIENT_ID);
            request.setClient_secret(HyStravaKeys.CLIENT_SECRET);
            request.setCode(code);
            // Authorization-code grant: the client credentials plus the code that the login screen
            // just returned.
            request.setGrant_type("authorization_code");
            mNetWorkManager.requestStravaToken(request);
        }
    }

    public void startCounter(){
        // Stopping first means repeated taps replace the executor instead of stacking several
        // tickers; testInt is not reset, so the count carries on.
        stopCounter();
        scheduled = new ScheduledThreadPoolExecutor(2);
        // Zero initial delay, then one run each second; each run only posts an empty message, and
        // the UI work happens on the main thread.
        scheduled.scheduleAtFixedRate(new Runnable() {
            public void run() {
                mMainHandler.sendEmptyMessage(1);
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    private void stopCounter(){
        if(scheduled != null) {
            // shutdownNow cancels the periodic task; nulling the field lets stopCounter be called
            // again safely, as onDestroy does.
            scheduled.shutdownNow();
            scheduled = null;
        }
    }

    /**
     * Dereferences mTokens, so a token pair must have been loaded or obtained first.
     */
    private void createActivity() {
        HyStravaActivityRequest request = new HyStravaActivityRequest(mTokens.getToken(),
                                                                        "Run",
                                                                        new Date(),
                                                                        600,
                                                                        1000.0F);
        mNetWorkManager.uploadStravaActivity(request);
    }

    private void updateAthlete() {
        // Also dereferences mTokens, so it needs a stored or freshly obtained token pair.
        UpdateWeightRequest request = new UpdateWeightRequest(mTokens.getToken(),85.0F);
        mNetWorkManager.updateWeight(request);
    }
}
