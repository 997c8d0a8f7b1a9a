package cartoon;

/**
 * How far a cartoon chapter's download has come (percent).
 */
public class CartoonProgress {
    public String cartoonId;
    public int chapterId;
    public int percent;
}
