/*
 * Callbacks through which a dial transfer reports progress percent, failure and success.
 */
package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

public interface DialTransportListener {
    void onProgressChanged(int progress);
    void onFail();
    void onSuccess();
}
