/*
 * Callback pair reporting whether a file download succeeded or failed.
 */
package com.branorel.sdk.ota;

public interface FileDownloadCallBack {
    void loadSuccess();

    void loadFail();
}
