package cloudsync;

import com.torbedor.iReader.cloud3.vo.CloudAlbumItem;
import com.torbedor.iReader.cloud3.vo.CloudPageListener;

import java.util.concurrent.Executor;

/**
 * Starts the loads of the user's cloud books.
 */
public class CloudTaskFactory {
    private static final CloudTaskFactory instance = new CloudTaskFactory();

    public static CloudTaskFactory getInstance() {
        return instance;
    }

    public CloudTask createTask(CloudPageListener<CloudAlbumItem> listener, Executor executor) {
        CloudTask task = new CloudTask(listener);
        executor.execute(task);
        return task;
    }
}
