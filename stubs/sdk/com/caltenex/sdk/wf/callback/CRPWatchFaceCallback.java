/*
 * Stand-in for the MoYoung watch-face SDK (no registry serves it): the answer to a query for one
 * watch face.
 */
package com.caltenex.sdk.wf.callback;

import com.caltenex.sdk.wf.bean.CRPWatchFaceInfo;

public interface CRPWatchFaceCallback {
    void onWatchFaceChange(CRPWatchFaceInfo.WatchFaceBean watchFace);

    void onError(String errorMsg);
}
