package nearby;

/** Hears the details of a nearby book that BookInfoLoader fetched. */
public interface BookInfoListener {
    void onBookInfo(LbsBook book);
}
