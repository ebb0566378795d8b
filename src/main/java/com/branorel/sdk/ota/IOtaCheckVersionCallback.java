/*
 * Returns a version-check result as an OTABean, or an error code and message.
 */
package com.branorel.sdk.ota;

import com.branorel.sdk.bean.OTABean;

public interface IOtaCheckVersionCallback {
    void checkVersion(OTABean bean);

    void error(int errorCode, String message);
}
