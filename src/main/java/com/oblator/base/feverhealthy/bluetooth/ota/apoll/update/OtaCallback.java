package com.oblator.base.feverhealthy.bluetooth.ota.apoll.update;

/**
 * Results of OtaUpdater: onSuccess with the offer (version¥size) or "下载成功" after a download,
 * onFileDownloaded with the path of the downloaded package, onFinish when there is no newer
 * version, onFailure and onError for failed downloads and checks.
 */
public interface OtaCallback {
    void onSuccess(String content);

    void onFailure(String content);

    void onFinish(String content);

    void onError(String content);

    void onFileDownloaded(String content);
}
