package com.branorel.sdk.thread;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The task queue of ThreadManager; takeFirst blocks until a task is there. Its own lock is
 * separate from the monitor LoopThread holds on it.
 */
public class Queue<T> {
    private final LinkedBlockingDeque<T> deque = new LinkedBlockingDeque<T>();

    public void addFirst(T t) {
        deque.addFirst(t);
    }

    public void addTail(T t) {
        deque.addLast(t);
    }

    public T takeFirst() throws InterruptedException {
        return deque.takeFirst();
    }

    /**
     * The first task, left in the queue; null when empty.
     */
    public T get() {
        return deque.peekFirst();
    }

    public boolean remove(T t) {
        return deque.remove(t);
    }

    public void clear() {
        deque.clear();
    }

    public int size() {
        return deque.size();
    }

    /**
     * A copy of the tasks, first to last.
     */
    public LinkedList<T> getAllTask() {
        return new LinkedList<T>(deque);
    }
}
