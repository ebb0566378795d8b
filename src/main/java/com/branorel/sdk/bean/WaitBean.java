package com.branorel.sdk.bean;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Holds the queue until the watch answers the frame before it (ThreadManager.notifyThread), or
 * for at most 5 s.
 */
public class WaitBean implements IWatch {
    private final Lock lock;
    private final Condition condition;

    public WaitBean(Lock lock, Condition condition) {
        this.lock = lock;
        this.condition = condition;
    }

    @Override
    public void doWatch() {
        lock.lock();
        try {
            condition.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }
}
