/*
 * Posted to the main thread by ResponseHandler.dispatchResponse so that the response's HTTP code
 * and the collected error text reach onFailure there.
 */
package com.caltenex.bong.upgrade.library.response;

import com.caltenex.bong.upgrade.library.http.HttpResponse2;

class FailureNotifier implements Runnable {

    final ResponseHandler owner;
    final HttpResponse2 httpResponse;
    final String errorMessage;

    FailureNotifier(ResponseHandler owner, HttpResponse2 httpResponse, String errorMessage) {
        this.owner = owner;
        this.httpResponse = httpResponse;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        notifyFailure();
    }

    public void notifyFailure() {
        owner.onFailure(httpResponse.code, errorMessage);
    }
}
