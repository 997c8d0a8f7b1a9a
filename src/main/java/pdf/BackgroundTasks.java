package pdf;

import com.torbedor.iReader.PDF.ui.ReaderEventListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one worker thread that draws PDF pages and thumbnails off the UI thread. A job that fails
 * is told to the reader's listener.
 */
public class BackgroundTasks {
    public static final BackgroundTasks executor = new BackgroundTasks();
    private ExecutorService service;
    private ReaderEventListener listener;
    private final AtomicInteger pending = new AtomicInteger();

    public synchronized void start() {
        if (service == null)
            service = Executors.newSingleThreadExecutor();
    }

    public synchronized void stop() {
        if (service != null)
            pending.addAndGet(-service.shutdownNow().size());
        service = null;
        listener = null;
    }

    public void setListener(ReaderEventListener listener) {
        this.listener = listener;
    }

    public boolean isBusy() {
        return pending.get() > 0;
    }

    public synchronized void execute(final Runnable job) {
        if (service == null)
            return;
        pending.incrementAndGet();
        service.execute(new Runnable() {
            public void run() {
                try {
                    job.run();
                } catch (RuntimeException e) {
                    ReaderEventListener l = listener;
                    if (l != null)
                        l.onTaskFailed(e);
                } finally {
                    pending.decrementAndGet();
                }
            }
        });
    }
}
