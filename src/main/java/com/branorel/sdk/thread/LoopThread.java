/*
 * Runs as a single background worker that loops without end over a shared Queue of IWatch tasks,
 * calling each task's doWatch on this thread and skipping null items. Before a SmartWatch runs,
 * ThreadManager.needWait puts a WaitBean at the head that holds this thread's lock and condition.
 * wakeUp signals that same condition.
 */
package com.branorel.sdk.thread;

import com.branorel.sdk.bean.IWatch;
import com.branorel.sdk.bean.SmartWatch;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoopThread extends Thread {
    private final static String TAG = "LoopThread";
    private Queue<IWatch> queue;
    private Lock mLock;
    private final Condition mCondition;


    public LoopThread(Queue<IWatch> iWatches) {
        super("LoopThread");
        queue = iWatches;
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();//得到等待与唤醒的对象
    }


    public Condition getmCondition() {
        return mCondition;
    }

    public Lock getmLock() {
        return mLock;
    }

    @Override
    public void run() {
        while (true) {
            // Thread.interrupted() clears the flag, so an interrupt is absorbed and the loop keeps
            // running instead of ending.
            if (Thread.interrupted()) {
                continue;
            }
            try {
                synchronized (queue) {
                    IWatch iWatch = queue.takeFirst();
                    if (iWatch instanceof SmartWatch) {
                        ThreadManager.getInstance().needWait();
                        SmartWatch smartWatch = (SmartWatch) iWatch;
                        smartWatch.doWatch();
                        // The sleep runs while the queue monitor is still held, delaying the next
                        // take by getSleepTime milliseconds.
                        if (smartWatch.getSleepTime() > 0) {
                            Thread.sleep(smartWatch.getSleepTime());
                        }
                    } else if (iWatch != null) {
                        iWatch.doWatch();
                    }
                }
            } catch (Exception e) {
                // An exception from any task is printed and the loop goes on to the next item.
                e.printStackTrace();
            }

        }
    }

    public void wakeUp() {

        //唤醒的操作一定要在锁的范围内使用
        mLock.lock();
        try {
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
    }

}
