/*
 * Receives the HTTP outcome for one FirmwareQuery. Text bodies go to the owner for parsing, while
 * an unreadable body or a failed request goes straight to the caller's onError.
 */
package com.caltenex.bong.upgrade.library.check.request;

import com.caltenex.bong.upgrade.library.check.callback.MYFirmwareVersionCallbck;
import com.caltenex.bong.upgrade.library.response.StringResponseHandler;
import com.caltenex.bong.upgrade.library.log.Logger;

class FirmwareQueryCallback extends StringResponseHandler {

    final FirmwareQuery owner;
    final MYFirmwareVersionCallbck callback;

    FirmwareQueryCallback(FirmwareQuery owner, MYFirmwareVersionCallbck callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // readString yields null when the stream can't be read, and null fails this instanceof
        // test, so an unreadable body becomes an error instead of being parsed.
        if (result instanceof String) {
            String response = (String) result;
            Logger.log("response: " + response);
            owner.handleResponse(response);
        } else {
            callback.onError("response body could not be read");
            Logger.log("errorMessage: response body could not be read");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // errorCode is dropped, so only the message reaches the caller.
        callback.onError(errorMessage);
        Logger.log("errorMessage: " + errorMessage);
    }
}
