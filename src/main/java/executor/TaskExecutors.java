package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The reader's pool for background loads.
 */
public class TaskExecutors {
    private static final TaskExecutors instance = new TaskExecutors();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static TaskExecutors getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
