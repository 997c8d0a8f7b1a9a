package wifi;

import android.content.Intent;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.IndexedFile;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends book files to another device's Wi-Fi transfer server (its WifiTransferService, at the
 * address the user opened: "/formats" lists the suffixes it takes, "/upload" takes one file per
 * multipart post). Files go one after another on a worker thread; the progress, the last failure
 * and a lost server are broadcast through ActionManager (ACTION_WIFI_SENDING with current, total
 * and error, and once the queue is empty current past total for the end),
 * ACTION_WIFI_SENDING_DATACHANGED with the sent "list", ACTION_WIFI_SENDING_LAST_FAIL
 * with "msg", ACTION_WIFI_SERVER_EXIT), and callbacks run on the main thread.
 */
public class WifiSender {

	public interface Callback<T> {
		void onSuccess(T data);

		void onFail(int error, String msg);
	}

	public static final int ERROR_NET = 1;

	private static WifiSender instance;

	private String serverUrl;
	private Callback<Void> sendCallback;
	private final ArrayList<IndexedFile> queue = new ArrayList<IndexedFile>();
	private final ArrayList<IndexedFile> sent = new ArrayList<IndexedFile>();
	private final ArrayList<IndexedFile> failed = new ArrayList<IndexedFile>();
	private ExecutorService worker = Executors.newSingleThreadExecutor();
	private int total;

	public static synchronized WifiSender getInstance() {
		if (instance == null)
			instance = new WifiSender();
		return instance;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setSendCallback(Callback<Void> callback) {
		sendCallback = callback;
	}

	/** Reads the suffixes the other device takes. */
	public void loadFileList(final Callback<List<String>> callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/formats").openConnection();
					JSONArray array = new JSONArray(read(c.getInputStream()));
					final List<String> list = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++)
						list.add(array.getString(i));
					post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(list);
						}
					});
				} catch (IOException | JSONException | RuntimeException e) {
					fail(callback, ERROR_NET, String.valueOf(e.getMessage()));
				}
			}
		});
	}

	/** Queues the files that are not queued yet. */
	public synchronized void addFiles(List<IndexedFile> files) {
		for (IndexedFile file : files) {
			if (!queue.contains(file)) {
				queue.add(file);
				total++;
			}
		}
	}

	/** Queues one batch; the last batch starts the sending. */
	public void sendFiles(ArrayList<IndexedFile> files, boolean isLast) {
		addFiles(files);
		if (isLast)
			startSend(sendCallback);
	}

	/** Sends the queue in order; the callback hears when it is empty. */
	public void startSend(final Callback<Void> callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				IndexedFile file;
				while ((file = next()) != null) {
					int code;
					try {
						code = upload(new File(file.path));
					} catch (IOException e) {
						synchronized (WifiSender.this) {
							failed.addAll(queue);
							queue.clear();
						}
						ActionManager.sendBroadcast(new Intent("ACTION_WIFI_SERVER_EXIT"));
						fail(callback, ERROR_NET, String.valueOf(e.getMessage()));
						return;
					}
					boolean last;
					synchronized (WifiSender.this) {
						if (!queue.remove(file))
							return;
						if (code == 200)
							sent.add(file);
						else
							failed.add(file);
						last = queue.isEmpty();
						ActionManager.sendBroadcast(new Intent("ACTION_WIFI_SENDING").putExtra("current", sent.size() + failed.size())
								.putExtra("total", total).putExtra("error", failed.size()));
					}
					if (code != 200 && last)
						ActionManager.sendBroadcast(new Intent("ACTION_WIFI_SENDING_LAST_FAIL").putExtra("msg", file.name));
				}
				synchronized (WifiSender.this) {
					ActionManager.sendBroadcast(new Intent("ACTION_WIFI_SENDING").putExtra("current", total + 1)
							.putExtra("total", total).putExtra("error", failed.size()));
					ActionManager.sendBroadcast(new Intent("ACTION_WIFI_SENDING_DATACHANGED")
							.putExtra("list", new ArrayList<IndexedFile>(sent)));
				}
				if (callback != null)
					post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(null);
						}
					});
			}
		});
	}

	public synchronized List<IndexedFile> getSentFiles() {
		return new ArrayList<IndexedFile>(sent);
	}

	/** The files the other device refused. */
	public synchronized List<IndexedFile> getFailedFiles() {
		return new ArrayList<IndexedFile>(failed);
	}

	/** The files not sent yet, the one being sent first. */
	public synchronized List<IndexedFile> getQueuedFiles() {
		return new ArrayList<IndexedFile>(queue);
	}

	/** Stops sending and forgets the queue, the sent files and the address. */
	public synchronized void release() {
		worker.shutdownNow();
		worker = Executors.newSingleThreadExecutor();
		queue.clear();
		sent.clear();
		total = 0;
		failed.clear();
		sendCallback = null;
	}

	private synchronized IndexedFile next() {
		return queue.isEmpty() ? null : queue.get(0);
	}

	private int upload(File file) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/upload").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=ireaderwifisend");
		try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
			out.write(("--ireaderwifisend\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName().replace("\"", "") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.write("\r\n--ireaderwifisend--\r\n".getBytes("UTF-8"));
		}
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}

	private static String read(InputStream in) {
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	private static void post(Runnable task) {
		IreaderApplication.getInstance().post(task);
	}

	private static void fail(final Callback<?> callback, final int error, final String msg) {
		if (callback != null)
			post(new Runnable() {
				@Override
				public void run() {
					callback.onFail(error, msg);
				}
			});
	}
}
