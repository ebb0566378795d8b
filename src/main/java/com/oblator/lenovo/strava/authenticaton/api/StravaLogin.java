package com.oblator.lenovo.strava.authenticaton.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblator.lenovo.strava.authenticaton.ui.StravaLoginActivity;

import ixdevia.dsnetwork.NetworkApi;

/**
 * Builds the intent that opens Strava's authorisation page; the code it grants comes back in the
 * result under StravaLoginActivity.RESULT_CODE.
 */
public class StravaLogin {
    private final Context context;
    private String clientId;
    private String redirectUri;
    private ApprovalPrompt approvalPrompt = ApprovalPrompt.AUTO;
    private AccessScope accessScope = AccessScope.PUBLIC;

    private StravaLogin(Context context) {
        this.context = context;
    }

    public static StravaLogin withContext(Context context) {
        return new StravaLogin(context);
    }

    public StravaLogin withClientID(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public StravaLogin withRedirectURI(String redirectUri) {
        this.redirectUri = redirectUri;
        return this;
    }

    public StravaLogin withApprovalPrompt(ApprovalPrompt approvalPrompt) {
        this.approvalPrompt = approvalPrompt;
        return this;
    }

    public StravaLogin withAccessScope(AccessScope accessScope) {
        this.accessScope = accessScope;
        return this;
    }

    public Intent makeIntent() {
        // Strava's authorisation page, under the service that the ixdevia.strava setting names.
        String url = Uri.parse(NetworkApi.getStravaUrl() + "/oauth/mobile/authorize").buildUpon()
                .appendQueryParameter("client_id", String.valueOf(clientId))
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", approvalPrompt.toString())
                .appendQueryParameter("scope", accessScope.toString())
                .build().toString();
        Intent intent = new Intent(context, StravaLoginActivity.class);
        intent.putExtra(StravaLoginActivity.EXTRA_LOGIN_URL, url);
        intent.putExtra(StravaLoginActivity.EXTRA_REDIRECT_URL, redirectUri);
        return intent;
    }
}
