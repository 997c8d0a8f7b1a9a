package notebook;

import java.io.Serializable;

/**
 * The notes summary of one book, passed between the reader and the notes list: its uuid, title
 * and author, and how many marks and notes it has.
 */
public class NoteBook implements Serializable {
    public String uuid;
    public String bookName;
    public String author;
    public String title;
    public int markCount;
    public int noteCount;
    public String draft;
    public String file;
}
