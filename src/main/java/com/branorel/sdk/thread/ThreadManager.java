/*
 * Keeps one process-wide manager that owns the task Queue and the LoopThread consuming it; the
 * thread starts when the first getInstance call constructs the manager. Callers add tasks at the
 * head or the tail, and the loop calls needWait before each SmartWatch so that a WaitBean sits at
 * the front. notifyThread and removeTask both strip every WaitBean from the queue and then signal
 * the loop thread's condition.
 */
package com.branorel.sdk.thread;

import com.branorel.sdk.bean.IWatch;
import com.branorel.sdk.bean.SmartWatch;
import com.branorel.sdk.bean.WaitBean;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 双向链表管理队列，处理业务流程
 */
public class ThreadManager {
    private Queue<IWatch> queue;
    private static volatile ThreadManager instance;
    private LoopThread thread;

    private ThreadManager() {
        queue = new Queue<>();
        thread = new LoopThread(queue);
        thread.start();
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed manager visible to
     * other threads.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void addFirst(IWatch task) {
        queue.addFirst(task);
    }

    public void addTask(SmartWatch task) {
        // Only SmartWatch tasks go to the tail, while addFirst accepts any IWatch.
        queue.addTail(task);
    }

    public void clear() {
        queue.clear();
    }

    public void needWait() {
        if (queue.size() > 0) {
            IWatch iWatch = queue.get();
            // A new WaitBean is added only when get does not already return one, so repeated calls
            // do not stack them.
            if (!(iWatch instanceof WaitBean)) {
                WaitBean watch = new WaitBean(thread.getmLock(), thread.getmCondition());
                queue.addFirst(watch);
            }
        } else {
            //如果队列为空
            WaitBean watch = new WaitBean(thread.getmLock(), thread.getmCondition());
            queue.addFirst(watch);
        }
    }

    public void notifyThread() {
        removeAllWaitTask();
        thread.wakeUp();
    }

    public void checkQueue() {
    }

    public int queueSize() {
        return queue.size();
    }

    public int removeAllWaitTask() {
        LinkedList<IWatch> allTask = queue.getAllTask();
        int count = 0;
        if (allTask == null || allTask.size() == 0) {
            return count;
        }
        synchronized (allTask) {
            if (allTask.size() == 0) {
                return count;
            }
            // WaitBeans are gathered first and removed after the for-each loop, so the list being
            // iterated is not changed during iteration; for example, [WaitBean, task, WaitBean]
            // gives count 2.
            LinkedList<IWatch> waits = new LinkedList<>();
            for (IWatch iWatch : allTask) {
                if (iWatch instanceof WaitBean) {
                    waits.add(iWatch);
                    ++count;
                }
            }
            Iterator<IWatch> iterator = waits.iterator();
            while (iterator.hasNext()) {
                queue.remove(iterator.next());
            }
        }
        return count;
    }

    public void removeTask() {
        removeAllWaitTask();
        thread.wakeUp();
    }

}
