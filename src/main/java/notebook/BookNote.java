package notebook;

import java.util.ArrayList;
import java.util.List;

/**
 * All highlights and notes of one book (highLights: BookHighLight entries), as NoteManager loads them.
 */
public class BookNote {
    public String bookId;
    public String bookName;
    public String author;
    public String title;
    public List marks = new ArrayList();
    public List highLights = new ArrayList();
    public String draft;
    public String file;
}
