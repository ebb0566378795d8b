package com.oblator.base.feverhealthy.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.oblator.base.feverhealthy.http.result.ObjectResult;
import com.oblator.base.feverhealthy.util.ResponseParser;

import ixdevia.dsnetwork.response.ResponseEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Decodes a server answer (see ResponseParser) and hands its data, parsed as clazz, to
 * onResponse; a failed call or an unreadable answer goes to onError. Both run on the main
 * thread, as the screens that use them touch their views there.
 */
public abstract class JsonResponseCallback<T> implements Callback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Class<T> clazz;

    public JsonResponseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(ObjectResult<T> response);

    @Override
    public void onFailure(final Call call, final IOException e) {
        MAIN.post(() -> onError(call, e));
    }

    @Override
    public void onResponse(final Call call, Response response) {
        final ObjectResult<T> result = new ObjectResult<>();
        try {
            ResponseEntity entity = ResponseParser.parseResponse(response.body().string());
            result.setResultCode(Integer.parseInt(entity.getStateCode()));
            result.setResultMessage(entity.getMsg());
            if (entity.getData() != null) {
                result.setData(clazz == String.class ? clazz.cast(entity.getData()) : JSON.parseObject(entity.getData(), clazz));
            }
        } catch (final Exception e) {
            MAIN.post(() -> onError(call, e));
            return;
        }
        MAIN.post(() -> onResponse(result));
    }
}
