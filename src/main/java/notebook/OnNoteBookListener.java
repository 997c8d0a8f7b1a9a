package notebook;

/**
 * Told when a book's notes have been loaded.
 */
public interface OnNoteBookListener {
    void onLoaded(BookNote bookNote);
}
