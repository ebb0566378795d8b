/*
 * Delivers a list of WatchFaceBean results, or an error status and text.
 */
package com.branorel.sdk.ota;

import com.branorel.sdk.bean.WatchFaceBean;

import java.util.List;

public interface IWatchFaceCallback {

    void watchFace(List<WatchFaceBean> watchFaceBeans);

    void error(int errorStatus, String errorString);
}
