package data;

/**
 * Where the user is in one book: its id (the file's path), the page shown last and when.
 */
public class ReadRecord {
    private final String bookId;
    private int position;
    private long lastReadTime;

    public ReadRecord(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long time) {
        this.lastReadTime = time;
    }
}
