/*
 * Carries the app key, version, device brand and model and extra parameters for an update check,
 * and formats them for the request. getUserAgent builds a device description string, and
 * getParamsJson turns the extras Bundle into JSON.
 */
package app.update;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import ota.util.JsonUtils;

/**
 * Update Request Parameter(응용 체크용)
 */
public class UpdateRequest {
    private String brand;
    private String model; // 기기 모델명
    private String appKey;
    private String version;
    private Bundle extras;
    private String userAgent;

    public UpdateRequest(String appKey, String version, String brand, String model, Bundle extra) {
        this.appKey = appKey;
        this.version = version;
        this.brand = brand;
        this.model = model;
        this.extras = extra;
    }

    public String getBrand() {
        return brand;
    }

    public JSONObject getParamsJson() {
        return JsonUtils.toJson(extras);
    }

    public String getModel() {
        return model;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getVersion() {
        return version;
    }

    public String getUserAgent() {
        // With no custom user agent the string is built from the given model and brand plus build
        // fields, e.g. model M and brand B give
        // android;MANUFACTURER/...;MODEL/M;BOARD/...;BRAND/B;DEVICE/...;HARDWARE/...;PRODUCT/...
        if (TextUtils.isEmpty(userAgent)) {
            String buf = "android";
            buf += ";MANUFACTURER/" + Build.MANUFACTURER;
            buf += ";MODEL/" + model;
            buf += ";BOARD/" + Build.BOARD;
            buf += ";BRAND/" + brand;
            buf += ";DEVICE/" + Build.DEVICE;
            buf += ";HARDWARE/" + Build.HARDWARE;
            buf += ";PRODUCT/" + Build.PRODUCT;
            return buf;
        } else {
            // A custom user agent gets only the brand and model appended, brand first.
            String buf = userAgent;
            buf += ";BRAND/" + brand;
            buf += ";MODEL/" + model;
            return buf;
        }
    }

    /**
     * UpdateManager.checkUpdate fetches again whenever this returns false.
     */
    public boolean isUserAgentEmpty() {
        return TextUtils.isEmpty(userAgent);
    }
}
