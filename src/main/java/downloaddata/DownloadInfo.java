package downloaddata;

/**
 * One download: its file and its state (1 loading, 4 done, 0 failed).
 */
public class DownloadInfo {
    public String filePath;
    public int status;
}
