/*
 * Asks the server whether newer band firmware exists and reports the answer through
 * MYFirmwareVersionCallbck. query checks its input, picks the endpoint by upgrade type and sends
 * version and mac as parameters. FirmwareQueryCallback receives the text reply and hands it back
 * to handleResponse, which parses it and calls one of the caller's methods.
 */
package com.caltenex.bong.upgrade.library.check.request;

import android.text.TextUtils;

import com.caltenex.bong.upgrade.library.check.ApiConstants;
import com.caltenex.bong.upgrade.library.check.MYUpgradeType;
import com.caltenex.bong.upgrade.library.check.bean.MYNewFirmwareInfo;
import com.caltenex.bong.upgrade.library.check.callback.MYFirmwareVersionCallbck;
import com.caltenex.bong.upgrade.library.check.parser.FirmwareInfoParser;
import com.caltenex.bong.upgrade.library.http.HttpClient2;

import java.util.HashMap;

public class FirmwareQuery {

    /**
     * Stored by query and read later by handleResponse, so replies are reported to whichever
     * callback the latest query stored.
     */
    private MYFirmwareVersionCallbck callback;

    final void handleResponse(String response) {
        MYNewFirmwareInfo firmwareInfo = FirmwareInfoParser.parse(response);
        if (firmwareInfo != null) {
            // A zero code means newer firmware is offered. Any other code, including the parser's
            // MIN_VALUE for bad JSON, is reported as already up to date.
            if (firmwareInfo.getCode() == ApiConstants.CODE_SUCCESS) {
                callback.onNewFirmwareVersion(firmwareInfo);
            } else {
                callback.onLatestVersion();
            }
        } else {
            callback.onLatestVersion();
        }
    }

    public void query(String version, String mac, MYUpgradeType type, MYFirmwareVersionCallbck callback) {
        // TextUtils.isEmpty rejects both null and empty strings, and the exception is thrown
        // before any request is sent.
        if (TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("the band firmware version must not be null!");
        }

        if (TextUtils.isEmpty(mac)) {
            throw new IllegalArgumentException("the band mac address must not be null!");
        }

        this.callback = callback;

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("version", version);
        paramMap.put("mac", mac);

        // Example: BETA_UPGRADE_TYPE goes to BETA_URL, while NORMAL_UPGEADE_TYPE or a null type
        // goes to FACTORY_URL.
        HttpClient2.request(type == MYUpgradeType.BETA_UPGRADE_TYPE ? ApiConstants.BETA_URL : ApiConstants.FACTORY_URL, paramMap, new FirmwareQueryCallback(this, callback));

    }

}
