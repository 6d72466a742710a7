// Stand-in for the host platform's background task service: runs each task on a pool thread.
package kd.bos.ext.fi.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadService {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "fi-task");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task, TaskType type) {
        POOL.execute(task);
    }
}
