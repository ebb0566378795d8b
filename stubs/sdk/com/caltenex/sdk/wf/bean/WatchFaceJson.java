/*
 * Stand-in for the MoYoung watch-face SDK (no registry serves it): reads the store's JSON.
 */
package com.caltenex.sdk.wf.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchFaceJson {
    public static CRPWatchFaceInfo.WatchFaceBean face(JSONObject o) {
        CRPWatchFaceInfo.WatchFaceBean bean = new CRPWatchFaceInfo.WatchFaceBean();
        bean.id = o.optInt("id");
        bean.preview = o.optString("preview");
        bean.file = o.optString("file");
        return bean;
    }

    public static CRPWatchFaceInfo page(JSONObject o) throws JSONException {
        CRPWatchFaceInfo info = new CRPWatchFaceInfo();
        info.total = o.optInt("total");
        info.prePage = o.optInt("perPage");
        info.pageIndex = o.optInt("pageIndex");
        JSONArray list = o.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            info.list.add(face(list.getJSONObject(i)));
        }
        return info;
    }
}
