package cloud;

import cloudsync.CloudBookCache;

/**
 * The cloud books cached for the signed-in user; a change of user (the new user's id) drops them.
 */
public class AlreBexCache {
    private static final AlreBexCache instance = new AlreBexCache();

    public static AlreBexCache getInstance() {
        return instance;
    }

    public void clear(String userId) {
        CloudBookCache.getInstance().clear();
    }
}
