package net;

/**
 * The answer of a book-list request (BookListRequester), on the main thread: ok with the
 * answer's text, or not ok with null when the request failed.
 */
public interface RequestCallback {
    void onResult(boolean ok, String data);
}
