/*
 * Success-or-failure callback for a file delete, with no failure detail.
 */
package com.branorel.sdk.ota;

public interface IFileDeleteCallback {
    void success();

    void fail();
}
