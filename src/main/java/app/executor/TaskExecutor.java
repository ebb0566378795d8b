/*
 * Runs Task callbacks on a shared cached thread pool instead of the caller's thread. Any Exception
 * a task throws is logged and swallowed.
 */
package app.executor;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public static ExecutorService executor = Executors.newCachedThreadPool();


    public static void execute(final Task task) {
        // The Thread serves only as a Runnable: submit runs its run method on a pool thread, and
        // start is never called.
        Thread executeThread = new Thread() {
            @Override
            public void run() {
                try {
                    // A null task is skipped without logging.
                    if (null != task) {
                        task.handle();
                    }
                } catch (Exception e) {
                    HyLog.e("executeThread出错 e = " + e);
                }
            }
        };
        executor.submit(executeThread);
    }

    public interface Task {
        void handle();
    }
}
