package records;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import data.ReadRecord;

/**
 * Keeps each book's read record (page and time) in the preferences "ReadRecords", by the book's
 * path; a book never read gets a record at its first page.
 */
public class ReadRecordManager {
    private static ReadRecordManager instance;

    public static synchronized ReadRecordManager getInstance() {
        if (instance == null)
            instance = new ReadRecordManager();
        return instance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("ReadRecords", Context.MODE_PRIVATE);
    }

    public ReadRecord getRecord(String path) {
        if (path == null)
            return null;
        ReadRecord record = new ReadRecord(path);
        record.setPosition(prefs().getInt(path + "#position", 0));
        record.setLastReadTime(prefs().getLong(path + "#time", 0));
        return record;
    }

    /** now writes at once; otherwise the preferences are written in the background. */
    public void saveRecord(ReadRecord record, boolean now) {
        SharedPreferences.Editor editor = prefs().edit()
                .putInt(record.getBookId() + "#position", record.getPosition())
                .putLong(record.getBookId() + "#time", record.getLastReadTime());
        if (now)
            editor.commit();
        else
            editor.apply();
    }
}
