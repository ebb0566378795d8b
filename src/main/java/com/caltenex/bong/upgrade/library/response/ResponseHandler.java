/*
 * Base class for handlers of one HTTP exchange. Subclasses turn the response into a T in
 * parseResponse. Results go to onSuccess, onFailure and onProgress on the main looper by posting
 * SuccessNotifier, FailureNotifier or ProgressNotifier through the shared mainHandler.
 */
package com.caltenex.bong.upgrade.library.response;

import android.os.Handler;
import android.os.Looper;

import com.caltenex.bong.upgrade.library.http.HttpResponse2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ResponseHandler<T> {

    /**
     * Static, so every handler and notifier posts to this one main-looper Handler.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取服务器返回的结果给用户设置解析器并进行处理
     *
     * @param httpResponse
     */
    public abstract T parseResponse(HttpResponse2 httpResponse);

    /**
     * 数据请求成功的回调
     *
     * @param result
     */
    public abstract void onSuccess(T result);

    /**
     * 数据请求失败的回调
     *
     * @param errorCode
     * @param errorMessage
     */
    public abstract void onFailure(int errorCode, String errorMessage);

    /**
     * 在文件下载进度发生变化时回调，可用于反映文件下载的进度
     *
     * @param progress
     * @param total
     */
    public void onProgress(float progress, long total) {
    }

    /**
     * 分发失败处理
     *
     * @param httpResponse
     */
    public void dispatchResponse(HttpResponse2 httpResponse) {
        // The message comes from the body first, then the error stream, then the exception
        // message. If none exists, the empty string is sent.
        String errorMessage = "";

        if (httpResponse.inputStream != null) {
            // readStream returns null when reading fails, so onFailure can receive a null message.
            errorMessage = readStream(httpResponse.inputStream);
        } else if (httpResponse.errorStream != null) {
            errorMessage = readStream(httpResponse.errorStream);
        } else if (httpResponse.exception != null) {
            errorMessage = httpResponse.exception.getMessage();
        }

        mainHandler.post(new FailureNotifier(this, httpResponse, errorMessage));
    }

    /**
     * 分发结果处理
     *
     * @param httpResponse
     */
    public void dispatchParsedResult(HttpResponse2 httpResponse) {
        // Parsing runs on the calling thread; only the onSuccess call moves to the main thread.
        T finalResult = parseResponse(httpResponse);
        mainHandler.post(new SuccessNotifier(this, finalResult));
    }

    /**
     * 将输入流的数据转成字符串
     *
     * @param inputStream
     * @return
     */
    protected static String readStream(InputStream inputStream) {
        String result = null;
        try {
            // Decodes the stream as UTF-8 and appends "\n" after every line, so line endings
            // become "\n" and non-empty text always ends with one.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                    "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
        } finally {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        // Null when reading throws, because the catch leaves result unset.
        return result;
    }
}
