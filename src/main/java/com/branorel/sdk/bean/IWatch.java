package com.branorel.sdk.bean;

/**
 * One task of the command queue.
 */
public interface IWatch {
    void doWatch();
}
