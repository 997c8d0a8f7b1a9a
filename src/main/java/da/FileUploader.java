package da;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.ReaderHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file as a multipart form field on a thread of its own (placeholder hosts go to the
 * app's host, as every reader request); the callback hears the result on the main thread.
 */
public class FileUploader {
    private UploadCallback callback;
    private String path;
    private String url;
    private String field;

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /** What start() sends: the file at path, as the form field, to url (the file is sent as it is, whatever last says). */
    public void upload(String path, String url, String field, boolean last) {
        this.path = path;
        this.url = url;
        this.field = field;
    }

    public void start() {
        new Thread("FileUploader") {
            @Override
            public void run() {
                int what = 0;
                Object result;
                try {
                    result = send();
                    what = 5;
                } catch (Exception e) {
                    result = e;
                }
                final int w = what;
                final Object r = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onUploadResult(w, r);
                    }
                });
            }
        }.start();
    }

    private String send() throws Exception {
        String boundary = "----FileUploader" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(ReaderHost.resolve(url)).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            OutputStream out = conn.getOutputStream();
            File file = new File(path);
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() >= 400)
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream body = conn.getInputStream();
            for (int n; (n = body.read(buffer)) > 0; )
                answer.write(buffer, 0, n);
            body.close();
            return new String(answer.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
