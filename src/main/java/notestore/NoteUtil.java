package notestore;

/**
 * Keys of the notes store: a highlight is known by its book and its start and end positions.
 */
public class NoteUtil {
    public static String makeKey(String bookId, String positionS, String positionE) {
        return bookId + "|" + positionS + "|" + positionE;
    }
}
