package nearby;

import com.torbedor.iReader.app.PATH;

/** A book a nearby reader offers: its id and name, and the details the stand-in gives. */
public class LbsBook {
    public int bookId;
    public String name = "";
    public int count;
    public String author = "";
    public String summary = "";
    public int chapterCount;

    public String getFilePath() {
        return PATH.getWorkDir() + "books/" + name + ".epub";
    }
}
