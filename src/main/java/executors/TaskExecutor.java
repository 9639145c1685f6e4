package executors;

import java.util.concurrent.Executor;

/**
 * Runs each command at once on the calling thread, whatever the mode.
 */
public final class TaskExecutor implements Executor {
    public final int mode;

    public TaskExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
