package cartoon;

/**
 * A cartoon chapter whose download the store page started or ended.
 */
public class CartoonMessage {
    public String cartoonId;
    public int chapterId;
}
