/*
 * Turns a raw server response into a ResponseEntity by Base64-decoding the text, gunzipping it,
 * unescaping it and parsing it as JSON. A failure at any step leaves the freshly constructed
 * entity in place, so callers get that entity rather than an exception.
 */
package com.oblator.base.feverhealthy.util;

import com.alibaba.fastjson.JSON;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.response.ResponseEntity;

import dolphin.tools.util.CompressUtil;
import dolphin.tools.util.StringUtil;

import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class ResponseParser {
    public static ResponseEntity parseResponse(String response){
        ResponseEntity responseEntity = new ResponseEntity();
        if (!StringUtil.isBlank(response)) {
            String json = response;
            byte[] contents = json.getBytes();
            if (contents != null && contents.length > 0) {
                try {
                    byte[] data = Base64.decodeBase64(contents);
                    if (data != null) {
                        byte[] gZipBuff = CompressUtil.unGZip(data);
                        if (gZipBuff != null) {
                            json = new String(gZipBuff);
                            // JavaScript escape sequences are resolved before JSON parsing, so
                            // escaped characters reach the parser as real characters.
                            json = new String(StringEscapeUtils.unescapeJavaScript(json));
                            HyLog.i("服务器返回数据:" + json);
                            responseEntity = JSON.parseObject(json, ResponseEntity.class);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from decoding, decompressing or parsing are printed and
                    // swallowed, and responseEntity keeps its empty default.
                    e.printStackTrace();
                }
            }
        } else {
            HyLog.e("NetWorkDebugTAG", "The server returned a wrong parameter ");
        }
        return responseEntity;
    }
    /**
     * Checks whether a key is present by walking the object's key iterator until a name is equal
     * to key.
     */
    public static boolean hasKey(JSONObject data,String key){
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if(k.equals(key)) return true;
        }
        return false;
    }
}
