/*
 * Stand-in for the MoYoung watch-face SDK (no registry serves it): the answer to a store query.
 */
package com.caltenex.sdk.wf.callback;

import com.caltenex.sdk.wf.bean.CRPWatchFaceInfo;

public interface CRPWatchFaceStoreCallback {
    void onWatchFaceStoreChange(CRPWatchFaceInfo info);

    void onError(String errorMsg);
}
