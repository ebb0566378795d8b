/*
 * Reports a DIY result: two read int values, success, or a failure reason code.
 */
package com.branorel.sdk.ota;

public interface IDIYCallback {
    void readDiy(int chinese, int english);

    void success();

    void fail(int reason);
}
