// Stand-in for the Chipsea scale SDK's activation callback (com.chipsea.healthscale, not served by
// any registry): the members that BodyAlgoHolder implements.
package com.chipsea.healthscale;

public interface ScaleActivateStatusEvent {

    void onActivateSuccess();

    void onActivateFailed();

    void onHttpError(int statusCode, String errstr);
}
