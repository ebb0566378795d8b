/*
 * Turns the JSON text of a firmware query reply into an MYNewFirmwareInfo whose code tells the
 * caller what happened.
 */
package com.caltenex.bong.upgrade.library.check.parser;

import com.caltenex.bong.upgrade.library.check.ApiConstants;
import com.caltenex.bong.upgrade.library.check.bean.MYNewFirmwareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareInfoParser {

    private static final String KEY_CODE = "code";
    private static final String KEY_VERSION = "version";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_LOG = "log";
    private static final String KEY_LOG_EN = "log_en";
    private static final String KEY_PATH = "path";
    private static final String KEY_TYPE = "type";

    private FirmwareInfoParser() {

    }

    /**
     * The result is never null. Version, md5, logs, path and type are filled only when code equals
     * CODE_SUCCESS, so on any other code they keep the bean's defaults.
     */
    public static MYNewFirmwareInfo parse(String data) {
        MYNewFirmwareInfo firmwareInfo = new MYNewFirmwareInfo();

        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt(KEY_CODE);
            // The code is set before the success branch, so a non-zero server code is kept even
            // though no other field is read.
            firmwareInfo.setCode(code);

            if (code == ApiConstants.CODE_SUCCESS) {
                firmwareInfo.setVersion(jsonObject.getString(KEY_VERSION));
                firmwareInfo.setMd5(jsonObject.getString(KEY_MD5));
                firmwareInfo.setLog(jsonObject.getString(KEY_LOG));
                firmwareInfo.setLog_en(jsonObject.getString(KEY_LOG_EN));
                firmwareInfo.setUrl(jsonObject.getString(KEY_PATH));
                firmwareInfo.setType(jsonObject.getInt(KEY_TYPE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key, a wrong type or malformed text lands here, even after a success code
            // was stored. MIN_VALUE differs from CODE_SUCCESS (0), so FirmwareQuery treats it as
            // no new version.
            firmwareInfo.setCode(Integer.MIN_VALUE);
        }

        return firmwareInfo;
    }

}
