package alrebex;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.CloudItem;

/**
 * A book of the user's cloud as the cloud shelf screen (ActivityCloud) lists it: its id and
 * license (lcid), resource type (0: a book file) and download state (0 none, 1 loading, 4 done).
 */
public class AlreBex extends CloudItem {
    public int bookId;
    public String lcid;
    public int resType;
    public int downloadStatus;
    public long time;
    public String fileName;

    @Override
    public long getTime() {
        return time;
    }

    public String getFilePath() {
        return PATH.getWorkDir() + "books/" + fileName;
    }
}
