package da;

/** Hears how an upload ended: 5 with the server's answer text, 0 with the error. */
public interface UploadCallback {
    void onUploadResult(int what, Object obj);
}
