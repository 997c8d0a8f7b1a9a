package cartoon;

import java.util.ArrayList;

/**
 * The user chose chapters to download.
 */
public interface DownloadTaskListener {
    void onChaptersChosen(ArrayList<DownloadItem> chapters);
}
