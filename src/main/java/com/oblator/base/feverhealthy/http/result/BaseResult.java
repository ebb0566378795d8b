package com.oblator.base.feverhealthy.http.result;

/**
 * Result code and message of a server answer; the code is the answer's stateCode as a number,
 * so "001" reads 1.
 */
public class BaseResult {

    private int resultCode;

    private String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
