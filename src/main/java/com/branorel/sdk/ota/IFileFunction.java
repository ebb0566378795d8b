package com.branorel.sdk.ota;

/**
 * Progress and outcome of a file transfer; fail carries an error code.
 */
public interface IFileFunction {
    /**
     * 传输成功回调
     */
    void success();

    /**
     * 传输失败回调
     *
     * @param errorCode
     */
    void fail(int errorCode);

    /**
     * 正在传输文件
     *
     * @param progress 文件传输进度
     */
    void updating(int progress);
}
