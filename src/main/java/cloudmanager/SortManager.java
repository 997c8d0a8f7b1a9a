package cloudmanager;

/**
 * The order of the cloud shelf's full list (the sort popup and the "not on shelf" tab): 0 by time,
 * newest first, 1 by name.
 */
public class SortManager {
    private static final SortManager instance = new SortManager();
    private int sortType;

    public static SortManager getInstance() {
        return instance;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
