package downloaddata;

/**
 * One download: its file, its state (1 loading, 4 done, 0 failed) and how much of it is done.
 */
public class DownloadInfo {
    public String filePath;
    public int status;
    public float percent;
}
