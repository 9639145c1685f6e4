/*
 * Holds a pending task list, a separate lock object and a done flag; each queue creates its own
 * list and lock.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskQueue {
    public final ArrayList tasks;
    public final Object lock;
    public boolean done;

    public TaskQueue(Executor executor, QueueListener listener) {
        this.lock = new Object();
        this.tasks = new ArrayList();
    }
}
