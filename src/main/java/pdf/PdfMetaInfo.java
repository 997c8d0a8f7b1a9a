package pdf;

/**
 * What the reader tells the PDF library about the document it shows: its file.
 */
public class PdfMetaInfo {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
