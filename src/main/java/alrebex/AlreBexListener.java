package alrebex;

/**
 * A cloud book's row: its download button was tapped, or its book is now on this device.
 */
public interface AlreBexListener {
    void onDownloadClick(AlreBex book);

    void onBookCached(AlreBex book);
}
