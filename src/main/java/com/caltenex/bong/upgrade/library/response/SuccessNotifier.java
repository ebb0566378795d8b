/*
 * Posted by dispatchParsedResult so that the parsed result reaches onSuccess on the main thread.
 */
package com.caltenex.bong.upgrade.library.response;

class SuccessNotifier implements Runnable {
    final ResponseHandler owner;
    final Object finalResult;

    SuccessNotifier(ResponseHandler owner, Object finalResult) {
        this.owner = owner;
        this.finalResult = finalResult;
    }

    @Override
    public void run() {
        notifySuccess();
    }

    public void notifySuccess() {
        owner.onSuccess(finalResult);
    }
}
