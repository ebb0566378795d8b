/*
 * Builds a POST request in fluent steps. withUrl and one of the withParams methods store state,
 * buildRequest turns that state into a JSON envelope body or a form body, and the returned
 * AsyncCall enqueues it. On the JSON path the params are serialized, JavaScript-escaped, gzipped
 * and Base64-encoded into the envelope's rqdata, next to system data generated from the context.
 * Call the setters before buildRequest, and call enqueue only after buildRequest.
 */
package com.oblator.base.feverhealthy.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.dsnetwork.request.RequestEntity;

import dolphin.tools.util.CompressUtil;

import com.oblator.base.feverhealthy.http.HttpManager;

import java.util.Iterator;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

public class RequestBuilder extends BaseRequest {

    private Context context;

    /**
     * The envelope's sysdata comes from the stored context, with manufCode written over it, so a
     * withParams call must come first.
     */
    private String buildJsonBody() {
        String json = JSON.toJSONString(params);
        HyLog.e(HttpManager.logTag, "网络请求参数：" + url + " , params : " + json);
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        // Order matters: escape, then gzip, then Base64, so the receiver must undo these steps in
        // reverse.
        byte[] compress = CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(json).getBytes());
        byte[] param = Base64.encodeBase64(compress);
        String target = new String(param);
        requestEntity.setRqdata(target);
        return JSON.toJSONString(requestEntity);
    }



    /**
     * Adds every param as a form field and builds a log line such as url "u" with {a=1} giving
     * "u?a=1&".
     */
    private FormBody.Builder appendParams(FormBody.Builder builder) {
        StringBuffer sb =new StringBuffer();
        sb.append(url).append("?");
        if (null != params) {
            Iterator iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                builder.add(key, params.get(key));
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // Drops the last character: the trailing "&" ("u?a=1&" becomes "u?a=1"), or the "?" when
        // params is null or empty.
        StringBuffer sbb = sb.deleteCharAt(sb.length()-1);
        HyLog.e(HttpManager.logTag, "网络请求参数：" + sbb.toString());
        return builder;
    }

    public RequestBuilder withParams(Map<String, String> params, Context context) {
        this.params = params;
        this.context = context;
        return this;
    }

    public RequestBuilder withParamsAndManufCode(Map<String, String> params,
                                                Context context, String manufCode) {
        this.params = params;
        this.manufCode = manufCode;
        this.context = context;
        return this;
    }

    /**
     * A null or empty URL is ignored, so the previous url (null by default) stays in place.
     */
    public RequestBuilder withUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }



    /**
     * true selects the JSON envelope, false selects plain form fields; both paths POST to the
     * stored url.
     */
    public AsyncCall buildRequest(boolean usingJsonBody) {
        if (usingJsonBody) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    buildJsonBody());
            this.request = new Request.Builder().url(this.url).post(body).build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            builder = appendParams(builder);
            this.request = new Request.Builder().url(this.url).post(builder.build()).build();
        }

        return new AsyncCall();
    }



    /**
     * Adds nothing to CallExecutor; enqueue only delegates.
     */
    public class AsyncCall extends CallExecutor{

        @Override
        public void enqueue(Callback callback) {
            super.enqueue(callback);
        }
    }
}
