/*
 * Wraps a typed data payload together with the result code and message inherited from BaseResult;
 * toString prints all three.
 */
package com.oblator.base.feverhealthy.http.result;

public class ObjectResult<T> extends BaseResult {


    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ObjectResult{" +
                "Resultcode = " + getResultCode() +
                "Resultcode = " + getResultMessage() +
                "data=" + data +
                "}";
    }
}
