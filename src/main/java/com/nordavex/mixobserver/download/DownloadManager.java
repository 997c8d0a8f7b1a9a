/*
 * Downloads a book's resource archives one at a time, resuming partial files with HTTP Range
 * requests, unzipping each archive beside the book's file and then starting the next pending URL.
 * downloadUnzip creates a fresh AsyncHttpClient and a per-request handler, then records the
 * request handle. The handler reports start, progress, success, cancel and failure to two listener
 * queues, and its handleMessage chains the next download, a retry or a reload. The singleton
 * shares the current book id, resource name, downloading flag and the handle list and map that the
 * cancel methods walk. Callers begin through startBookResDownload or downloadUnzipRequest, which
 * cancel whatever is running first.
 */
package com.nordavex.mixobserver.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.provider.BookResInfo;
import com.nordavex.mixobserver.provider.BookResInfoHelper;
import com.nordavex.mixobserver.provider.ResInfo;
import com.nordavex.mixobserver.util.UnZip;
import com.nordavex.mixobserver.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

public class DownloadManager {

	/**
	 * Created lazily by getInstance; startBookResDownload and every handler reach the shared state
	 * through this one instance.
	 */
	private static DownloadManager sInstance = null;
	/**
	 * Failure reason passed to the failure listener callbacks when retries are used up or the
	 * network is down.
	 */
	public static final int DOWNLOAD_FAILED_COMMON = 1;

	private Context mContext;
	private String mResUrl;
	/**
	 * Per-resource listeners. The queues are concurrent, but iteration still synchronizes on them.
	 */
	private Queue<DownloadUnzipListener> mListenerQueue = new ConcurrentLinkedQueue<DownloadUnzipListener>();
	private Queue<DownloadBookListener> mBookListenerQueue = new ConcurrentLinkedQueue<DownloadBookListener>();
	/**
	 * Each request started by downloadUnzip is mapped to its handler here, so the cancel methods
	 * can reach the handler's flags and client.
	 */
	private final Map<RequestHandle, DownloadUnzipFileResponseHandler> requestResponseMap = new ConcurrentHashMap<RequestHandle, DownloadUnzipFileResponseHandler>();
	/**
	 * Entries are added by downloadUnzip and pruned at the end of each downloadUnzip call once
	 * cancelled or finished, so finished handles can stay until the next start.
	 */
	private final Queue<RequestHandle> requestHandleList = new ConcurrentLinkedQueue<RequestHandle>();
	/**
	 * Latest request started. onProgress of any handler cancels this handle when space is short.
	 */
	private RequestHandle mCurRequestHandle = null;
	private DownloadUnzipFileResponseHandler mCurDownloadUnzipHandler;

	/**
	 * An empty string means no book. downloadUnzip compares against it to decide whether to fire
	 * onDownloadBookStart.
	 */
	private String mBookId = "";
	private boolean mIsBookResStart = false;
	/**
	 * Set true in the handler's onStart. Set false on cancel, on final failure, or when no URL is
	 * left after an unzip.
	 */
	private boolean mIsDownloading = false;
	private AsyncHttpClient mDownloadClient;

	/**
	 * Failure reason reported from onProgress when free space is below five times the download
	 * size.
	 */
	public final static int DOWNLOAD_FAILED_SPACE = 2;

	/**
	 * Registers socket and connect timeouts as retryable in AsyncHttpClient's static retry
	 * settings, so the library's own retries cover them. A missing class is only printed.
	 */
	private DownloadManager() {
		try {
			AsyncHttpClient
					.allowRetryExceptionClass(Class
							.forName("java.net.SocketTimeoutException"));
			AsyncHttpClient
					.allowRetryExceptionClass(Class
							.forName("org.apache.http.conn.ConnectTimeoutException"));
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public static DownloadManager getInstance() {
		if (null == sInstance) {
			sInstance = new DownloadManager();
		}
		return sInstance;
	}

	public void setContext(Context content) {
		mContext = content;
	}

	public Context getContent() {
		return mContext;
	}

	public void setResUrl(String resUrl) {
		mResUrl = resUrl;
	}

	public String getResUrl() {
		return mResUrl;
	}

	public boolean isDownloading() {
		return mIsDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		mIsDownloading = isDownloading;
	}

	public void setBookDownloadStart(boolean isDownloading) {
		mIsBookResStart = isDownloading;
	}

	public void cancleBookResDownload(String bookId) {
		cancleBookResDownload(bookId, true);
	}

	/**
	 * Cancels only the handlers whose book id equals bookId. Marking forceCancle first lets
	 * callbacks fired by the cancel skip retries and chaining. The handle is then cancelled if
	 * still running, and the handler's own connection manager is shut down. The book id and
	 * resource name are cleared even when nothing matched.
	 */
	public void cancleBookResDownload(String bookId, boolean isManual) {

		setDownloading(false);

		for (RequestHandle requestHandle : requestHandleList) {
			DownloadUnzipFileResponseHandler requestResponse = requestResponseMap
					.get(requestHandle);
			if (requestResponse != null
					&& requestResponse.mBookResInfo.getBookID().compareTo(
							bookId) == 0) {
				if (requestResponse != null && !requestResponse.isForceCancle()) {
					requestResponse.forceCancle();
				}
				if (!requestHandle.isCancelled() && !requestHandle.isFinished()) {
					requestHandle.cancel(true);
				}

				if (requestResponse != null && !requestResponse.isShutdown()) {
					requestResponse.shutdown();
				}
			}
		}
		setCurBookId("");
		setResUrl("");
	}

	public void cancleCurBookResDownload() {
		cancleCurBookResDownload(true, false);
	}

	/**
	 * Cancels every tracked request regardless of book. ignoreNotice is set only on handlers not
	 * already force-cancelled, and it suppresses their later onDownloadBookCancle callbacks. The
	 * order of flag, cancel and shutdown is the same as in the per-book variant.
	 */
	public void cancleCurBookResDownload(boolean isManual, boolean ignoreNotice) {
		setDownloading(false);
		LOG("DownloadManager", "cancleCurBookResDownload trigger");
		for (RequestHandle requestHandle : requestHandleList) {
			DownloadUnzipFileResponseHandler requestResponse = requestResponseMap
					.get(requestHandle);
			if (requestResponse != null && !requestResponse.isForceCancle()) {
				requestResponse.setIgnoreNotice(ignoreNotice);
				requestResponse.forceCancle();
			}
			if (!requestHandle.isCancelled() && !requestHandle.isFinished()) {
				requestHandle.cancel(true);
			}
			if (requestResponse != null && !requestResponse.isShutdown()) {
				requestResponse.shutdown();
			}
		}

		setCurBookId("");
		setResUrl("");
	}

	public void setCurBookId(String bookID) {
		mBookId = bookID;
	}

	public String getCurBookId() {
		return mBookId;
	}

	/**
	 * Null listeners are skipped. Adding the same listener twice queues it twice, and remove drops
	 * one copy.
	 */
	public void addBookListenerQueue(DownloadBookListener bookListener) {
		if (null != bookListener) {
			mBookListenerQueue.add(bookListener);
			LOG("DownloadManager", "addBookListener size = "
					+ mBookListenerQueue.size());
		}
	}

	public void delBookListenerQueue(DownloadBookListener bookListener) {
		if (null != bookListener) {
			mBookListenerQueue.remove(bookListener);
			LOG("DownloadManager", "delBookListener size = "
					+ mBookListenerQueue.size());
		}
	}

	public void resetBookListenerQueue() {
		mBookListenerQueue.clear();
	}

	/**
	 * The listener must not be null, because it is dereferenced before anything else. Disabled
	 * listeners are not queued.
	 */
	public void addListenerQueue(DownloadUnzipListener listener) {
		if (listener.isEnableListener()) {
			mListenerQueue.add(listener);
			LOG("DownloadManager", "add DownloadUnzipListener " + listener.getDes());
			LOG("DownloadManager", "addListenerQueue size = " + mListenerQueue.size());
		}
	}

	public void delListenerQueue(DownloadUnzipListener listener) {
		if (null != listener) {
			mListenerQueue.remove(listener);
			LOG("DownloadManager", "delListenerQueue size = " + mListenerQueue.size());
		}
	}

	public void resetListenerQueue() {
		mListenerQueue.clear();
		LOG("DownloadManager", "ListenerQueue clear");
	}

	/**
	 * Joins getUrlRoot with each relative resource URL (root R plus url u gives R+u), skipping
	 * resources whose progress is exactly 100. Anything partial or zero is downloaded again. The
	 * list order is kept, and the handler treats index 0 as the next URL.
	 */
	static ArrayList<String> initDownloadList(BookResInfo bookResInfo) {
		ArrayList<String> list = new ArrayList<String>();
		List<ResInfo> toDownloadInfoList = bookResInfo.getToDownloadList();
		for (ResInfo resInfo : toDownloadInfoList) {
			if (resInfo.getProgress() != 100) {
				list.add(bookResInfo.getUrlRoot() + resInfo.getUrl());
			}
		}
		return list;
	}

	/**
	 * True if any tracked handle is neither cancelled nor finished.
	 */
	public boolean isRequestDownloading() {
		for (RequestHandle requestHandle : requestHandleList) {
			if (!requestHandle.isCancelled() && !requestHandle.isFinished()) {
				return true;
			}
		}
		return false;
	}

	public void downloadUnzipRequest(Context context, BookResInfo bookResInfo,
			String curUrl) {
		downloadUnzipRequest(context, bookResInfo, curUrl, false);
	}

	/**
	 * Cancels every running request first, so only this book's request stays active.
	 * isIgnoreNotice decides whether the cancelled handlers still report onDownloadBookCancle.
	 */
	public void downloadUnzipRequest(Context context, BookResInfo bookResInfo,
			String curUrl, boolean isIgnoreNotice) {
		cancleCurBookResDownload(true, isIgnoreNotice);
		downloadUnzip(context, bookResInfo, curUrl);
	}

	public void downloadUnzip(Context context, BookResInfo bookResInfo,
			String curUrl) {
		downloadUnzip(context, bookResInfo, curUrl, 0);
	}

	/**
	 * The local file is the last URL segment placed in the directory of bookResInfo.getFilePath().
	 * For example, URL ending "/res/p3.zip" with file path "/sd/b/42/book.xml" gives resUrl
	 * "p3.zip" and filePath "/sd/b/42/p3.zip". execCount counts how many times this URL has been
	 * restarted by retry or reload.
	 */
	public void downloadUnzip(Context context, BookResInfo bookResInfo,
			String curUrl, int execCount) {
		String resUrl = curUrl.substring(curUrl.lastIndexOf("/") + 1);
		String rootPath = bookResInfo.getFilePath().substring(0,
				bookResInfo.getFilePath().lastIndexOf("/") + 1);
		String filePath = rootPath + resUrl;
		String url = curUrl;
		int totalCount = bookResInfo.getTotalCount();

		setContext(context);
		String prevBookId = getCurBookId();
		setCurBookId(bookResInfo.getBookID());
		// Each request gets its own client, so a handler's shutdown() closes only that client's
		// connection manager and does not affect later requests.
		mDownloadClient = new AsyncHttpClient();
		// Up to MAXRETRIES library retries, waiting 1500 ms between them, with a 10 second
		// timeout.
		mDownloadClient.setMaxRetriesAndTimeout(DownloadUnzipFileResponseHandler.MAXRETRIES, 1500);
		mDownloadClient.setTimeout(10*1000);
		mCurDownloadUnzipHandler = new DownloadUnzipFileResponseHandler(mDownloadClient,
				new File(filePath),
				bookResInfo, url, totalCount, filePath, context, resUrl, curUrl, execCount);
		mCurRequestHandle = mDownloadClient.get(context, url,
				mCurDownloadUnzipHandler);

		// prevBookId was read before the id was overwritten. Calls from downloadUnzipRequest
		// follow a cancel that set the id to "", so they fire the start event. Chained calls from
		// handleMessage keep the same id and do not.
		if (prevBookId.compareTo(bookResInfo.getBookID()) != 0) {
			synchronized (mBookListenerQueue) {
				for (DownloadBookListener listener : mBookListenerQueue) {
					listener.onDownloadBookStart(bookResInfo.getBookID());
				}
			}
		}

		setCurBookId(bookResInfo.getBookID());
		setResUrl(resUrl);
		requestHandleList.add(mCurRequestHandle);
		requestResponseMap.put(mCurRequestHandle, mCurDownloadUnzipHandler);

		// The handle just added is normally still running, so it survives this pruning. The map
		// entry is dropped together with its handle.
		Iterator<RequestHandle> iterator = requestHandleList.iterator();
		while (iterator.hasNext()) {
			RequestHandle requestHandle = iterator.next();
			if (requestHandle.isCancelled() || requestHandle.isFinished()) {
				iterator.remove();
				requestResponseMap.remove(requestHandle);
			}
		}
		LOG("DownloadManager", "add request:" + mCurRequestHandle.toString());
		LOG("DownloadManager", "requestHandleList size : " + requestHandleList.size());
		LOG("DownloadManager", "requestResponseMap size : " + requestResponseMap.size());
	}

	/**
	 * In BOOKSHELF mode (matched ignoring case), the root is path plus year, or Constant.BASE_PATH
	 * plus year when path is empty; for example, path "/x/" and year "y1" give "/x/y1/". Otherwise
	 * the root is BASE_PATH plus bookID. Both branches update the current book id through Util.
	 */
	public static String getRootPath(String bookID, String path, String year) {
		String bookRootPath;
		if (Constant.APK_TYPE.compareToIgnoreCase("BOOKSHELF") == 0) {
			Util.updateCurrentBookId(bookID);
			if (TextUtils.isEmpty(path)) {
				bookRootPath = Constant.BASE_PATH + year + "/";

			} else {
				bookRootPath = path + year + "/";
			}
		} else {
			Util.updateCurrentBookId(bookID);
			bookRootPath = Constant.BASE_PATH + bookID+"/";
		}
		return bookRootPath;
	}

	public static PublicationEntity getPublicationEntity(String bookID, String path, String year) {
		String bookRootPath = getRootPath(bookID, path, year);
		PublicationEntity book = Util.getBookEntity(bookID, bookRootPath);
		return book;
	}

	/**
	 * Returns {done, total}, where curCount is the number still pending. For example, total 10 and
	 * curCount 3 give {7, 10}. Returns null for a null book.
	 */
	public static int[] getBookResInfoProgress(Context context, PublicationEntity book,String domainName) {
		if (book == null) {
			LOG("DownloadManager", "book == null");
			return null;
		}
		int[] progressInfo = new int[2];
		BookResInfo bookResInfo = Util.getBookResInfo(book, domainName, book.rootPath);
		progressInfo[0] = bookResInfo.getTotalCount()
				- bookResInfo.getCurCount();
		progressInfo[1] = bookResInfo.getTotalCount();
		return progressInfo;
	}

	/**
	 * Starts with the first pending URL. When every resource is at 100, nothing is started and no
	 * listener is told.
	 */
	public static void startBookResDownload(Context context, PublicationEntity book,String domainName) {
		if (book == null) {
			LOG("DownloadManager", "book = null");
			return;
		}
		DownloadManager downloadManager = DownloadManager.getInstance();
		BookResInfo bookResInfo = Util.getBookResInfo(book, domainName, book.rootPath);
		ArrayList<String> downloadList = DownloadManager.initDownloadList(bookResInfo);
		if (downloadList.size() > 0) {
			downloadManager.setBookDownloadStart(true);
			downloadManager.downloadUnzipRequest(context, bookResInfo,
					downloadList.get(0), false);
			LOG("DownloadManager", "start book download " + bookResInfo.getBookID());
		}
	}


	/**
	 * One instance per request. It streams the body into the target file, resumes from the bytes
	 * already on disk, and drives unzip, chaining and retries through handleMessage.
	 */
	private final class DownloadUnzipFileResponseHandler extends
			RangeFileAsyncHttpResponseHandler {
		private final BookResInfo mBookResInfo;
		private final String mUrl;
		private final int mTotalCount;
		private final String mFilePath;
		private final Context mCurContext;
		private final String mDownloadResUrl;
		private final String mCurUrl;
		/**
		 * A private list of pending full URLs, built at construction. After the current URL is
		 * stripped, its size becomes the book's remaining count.
		 */
		private List<String> mDownloadList;
		/**
		 * isForceCancle is set by the manager's cancel methods. isErrorFinish marks a body that
		 * ended short and blocks onSuccess. isIgnoreNotice suppresses book-cancel callbacks.
		 */
		boolean isForceCancle, isErrorFinish, isShutdown, isIgnoreNotice;
		private final int mExecCount;
		/**
		 * Last totalSize seen in onProgress. onSuccess requires the file to be at least this long.
		 */
		int contentLength = 0;
		/**
		 * Bytes at the last listener notification, used to throttle notifications to steps of
		 * about one percent.
		 */
		long preProgressSize = 0;
		boolean hasCheckFreeSpace = false;

		/**
		 * Bytes already in the file plus bytes received in this response. appendFile is true when
		 * the request was sent as a resume.
		 */
		private long currentSize = 0;
		private boolean appendFile = false;
		private final AsyncHttpClient mAsyncHttpClient;

		private DownloadUnzipFileResponseHandler(AsyncHttpClient asyncHttpClient, File file,
				BookResInfo bookResInfo, String url, int totalCount,
				String filePath, Context context, String resUrl, String curUrl,
				int execCount) {
			super(file);
			mAsyncHttpClient = asyncHttpClient;
			mBookResInfo = bookResInfo;
			mUrl = url;
			mTotalCount = totalCount;
			mFilePath = filePath;
			mCurContext = context;
			mDownloadResUrl = resUrl;
			mCurUrl = curUrl;
			mDownloadList = initDownloadList(bookResInfo);
			isForceCancle = false;
			isErrorFinish = false;
			isShutdown = false;
			isIgnoreNotice = false;
			currentSize = 0;
			appendFile = false;
			mExecCount = execCount;
		}

		public void resetDownloadList() {
			mDownloadList.clear();
		}

		public void pushDownloadList(String url) {
			mDownloadList.add(0, url);
		}

		public void addDownloadList(String url) {
			mDownloadList.add(url);
		}

		public int getDownloadListSize() {
			return mDownloadList.size();
		}

		/**
		 * ArrayList.remove(0) throws on an empty list, so check hasNextUrl first; the same applies
		 * to getNextUrl.
		 */
		public String popDownloadList() {
			return mDownloadList.remove(0);
		}

		public String getCurUrl() {
			return mCurUrl;
		}

		public String getNextUrl() {
			return mDownloadList.get(0);
		}

		public boolean hasNextUrl() {
			return mDownloadList.size() > 0;
		}

		public boolean isForceCancle() {
			return isForceCancle;
		}

		public void forceCancle() {
			isForceCancle = true;
		}

		public boolean isShutdown() {
			return isShutdown;
		}

		public void shutdown() {
			isShutdown = true;
			mAsyncHttpClient.getHttpClient().getConnectionManager().shutdown();
		}

		public boolean isIgnoreNotice() {
			return isIgnoreNotice;
		}

		public void setIgnoreNotice(boolean ignoreNotice) {
			isIgnoreNotice = ignoreNotice;
		}

		/**
		 * Removes only the first entry equal to url.
		 */
		public void stripDownloadList(String url) {
			for (Iterator<String> iter = mDownloadList.iterator(); iter
					.hasNext();) {
				String s = iter.next();
				if (s.equals(url)) {
					iter.remove();
					break;
				}
			}
		}

		/**
		 * Private message codes handled in handleMessage alongside the library's own messages.
		 */
		static final int OK_AND_NEXT_MESSAGE = 1007;
		static final int UNZIP_COMPLETE_MESSAGE = 1006;
		static final int DOWNLOAD_RELOAD_MESSAGE = 1008;
		static final int UNZIP_RES_MESSAGE = 1009;
		static final int DOWNLOAD_RETRY_MESSAGE = 1010;
		/**
		 * Limits both the library's retries per request and the execCount chain of restarted
		 * requests for one URL.
		 */
		static final int MAXRETRIES = 5;

		/**
		 * The library's messages are handled by super first. After a body is saved, UNZIP_RES runs
		 * the unzip, which then posts OK_AND_NEXT on success or DOWNLOAD_RELOAD on failure.
		 */
		@Override
		protected void handleMessage(Message message) {
			super.handleMessage(message);

			switch (message.what) {
			case OK_AND_NEXT_MESSAGE:
				// The resource is marked 100 only after a successful unzip. curCount then becomes
				// the remaining list size; for example, total 10 and four entries before the strip
				// give curCount 3 and progress 7 of 10. The record is saved before listeners are
				// told.
				mBookResInfo.setToDownloadResProgress(mDownloadResUrl,
						100);
				stripDownloadList(mCurUrl);
				mBookResInfo.setCurCount(getDownloadListSize());
				BookResInfoHelper.getInstance().saveBookResInfo(
						mBookResInfo);
				synchronized (mListenerQueue) {
					for (DownloadUnzipListener downloadziplistener : mListenerQueue) {
						downloadziplistener.onDownloadUnzipSuccess(
								mBookResInfo.getBookID(), mDownloadResUrl);
					}
				}
				synchronized (mBookListenerQueue) {
					for (DownloadBookListener listener : mBookListenerQueue) {
						if (!isForceCancle()) {
							listener.onDownloadBookProgress(mBookResInfo.getBookID(),
									mBookResInfo.getTotalCount()
											- mBookResInfo.getCurCount(),
									mBookResInfo.getTotalCount());
						}
						// Checked inside the loop, so every book listener gets the complete
						// callback.
						if (mBookResInfo.getCurCount() == 0) {
							listener.onDownloadBookComplete(mBookResInfo.getBookID());
						}
						if (isForceCancle() && !isIgnoreNotice()) {
							listener.onDownloadBookCancle(mBookResInfo.getBookID(),
									isForceCancle);
						}
					}
				}
				// Continues with the next URL without a cancel. The book id therefore stays the
				// same, and no new start event fires.
				if (hasNextUrl() && (!isForceCancle())) {
					downloadUnzip(mCurContext, mBookResInfo, getNextUrl());
				} else {
					setDownloading(false);
				}
				break;
			case UNZIP_COMPLETE_MESSAGE:
				break;
			// Used after an unzip failure or a rejected resume. It starts the same URL with
			// execCount raised by one, and reports a failure once MAXRETRIES is reached.
			case DOWNLOAD_RELOAD_MESSAGE:
				if (!isForceCancle()) {
					if (mExecCount < MAXRETRIES) {
						mBookResInfo.setToDownloadResProgress(mDownloadResUrl, 0);
						downloadUnzip(mCurContext, mBookResInfo, getCurUrl(), mExecCount + 1);
					} else {
						// With isForceCancle false and execCount at MAXRETRIES, onFailure takes
						// its final branch and reports DOWNLOAD_FAILED_COMMON.
						onFailure(0, null, new IOException(), null);
					}
				} else {
					if (!isIgnoreNotice()) {
						synchronized (mBookListenerQueue) {
							for (DownloadBookListener listener : mBookListenerQueue) {
								listener.onDownloadBookCancle(
										mBookResInfo.getBookID(), isForceCancle);
							}
						}
					}
				}
				break;
			case UNZIP_RES_MESSAGE:
				// Runs the unzip off the thread that delivers handler messages. The outcome is
				// posted back, so the follow-up steps run through handleMessage.
				new Thread(new Runnable() {
					public void run() {
						boolean flag = false;

						File zipFileInSdCard = new File(mFilePath);
						// Extracts into the zip's own directory; for example, "/sd/b/42/p3.zip"
						// goes into "/sd/b/42". If the zip does not exist, neither message is sent
						// and the chain stops here.
						String sdCardPath = mFilePath.substring(0,
								mFilePath.lastIndexOf("/"));
						LOG("DownloadManager", mFilePath + " unzip to " + sdCardPath);
						if (zipFileInSdCard.exists()) {
							try {
								UnZip.readByApacheZipFile(mFilePath, sdCardPath);
								zipFileInSdCard.delete();
								flag = true;
							} catch (FileNotFoundException fe) {
								// flag stays false, the file is downloaded again
							} catch (ZipException zip) {
								// flag stays false, the file is downloaded again
							} catch (IOException iox) {
								// flag stays false, the file is downloaded again
							} finally {
								if (flag) {
									LOG("DownloadManager", "Unzip Success " + mDownloadResUrl);
									DownloadUnzipFileResponseHandler.this
											.sendMessage(obtainMessage(
													DownloadUnzipFileResponseHandler.OK_AND_NEXT_MESSAGE,
													null));
								} else {
									LOG("DownloadManager", "Unzip failed and re-download " + mDownloadResUrl);
									// Deleting the bad archive makes the reload start from byte
									// zero instead of resuming a corrupt file.
									zipFileInSdCard.delete();
									DownloadUnzipFileResponseHandler.this
											.sendMessage(obtainMessage(
													DownloadUnzipFileResponseHandler.DOWNLOAD_RELOAD_MESSAGE,
													null));
								}
							}
						}
					}
				}).start();

				break;
			// Like a reload, this raises execCount by one, which bounds retries in onFailure.
			case DOWNLOAD_RETRY_MESSAGE:
				if (!isForceCancle()) {
					mBookResInfo.setToDownloadResProgress(mDownloadResUrl, 0);
					downloadUnzip(mCurContext, mBookResInfo, getCurUrl(), mExecCount+1);
				} else {
					if (!isIgnoreNotice()) {
						synchronized (mBookListenerQueue) {
							for (DownloadBookListener listener : mBookListenerQueue) {
								listener.onDownloadBookCancle(
										mBookResInfo.getBookID(), isForceCancle);
							}
						}
					}
				}
				break;
			}
		}

		/**
		 * Tells listeners where the book stands before any bytes arrive, and marks the manager as
		 * downloading.
		 */
		@Override
		public void onStart() {
			synchronized (mListenerQueue) {
				for (DownloadUnzipListener downloadziplistener : mListenerQueue) {
					downloadziplistener.onDownloadUnzipStart(
							mBookResInfo.getBookID(), mDownloadResUrl);
				}
			}
			synchronized (mBookListenerQueue) {
				for (DownloadBookListener listener : mBookListenerQueue) {
					listener.onDownloadBookProgress(mBookResInfo.getBookID(),
							mBookResInfo.getTotalCount()
									- mBookResInfo.getCurCount(),
							mBookResInfo.getTotalCount());
					if (mBookResInfo.getCurCount() == 0) {
						listener.onDownloadBookComplete(mBookResInfo.getBookID());
					}
				}
			}
			setDownloading(true);
			LOG("DownloadManager", "Start download url = " + mUrl);
		}

		/**
		 * Unzip starts only if there was no cancel, the body did not end short, and the file is at
		 * least the reported size. After a 416 response no progress is reported, contentLength
		 * stays 0 and the check passes.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, File data) {
			if (!isForceCancle() && !isErrorFinish && contentLength <= data.length()) {
				sendMessage(obtainMessage(UNZIP_RES_MESSAGE, null));
			}
		}

		/**
		 * Saves the book record, so progress percentages reached so far persist for the next
		 * initDownloadList.
		 */
		@Override
		public void onCancel() {
			synchronized (mListenerQueue) {
				for (DownloadUnzipListener downloadziplistener : mListenerQueue) {
					downloadziplistener.onDownloadUnzipCancel(
							mBookResInfo.getBookID(), mDownloadResUrl);
				}
			}
			if (isForceCancle() && !isIgnoreNotice()) {
				synchronized (mBookListenerQueue) {
					for (DownloadBookListener listener : mBookListenerQueue) {
						listener.onDownloadBookCancle(
								mBookResInfo.getBookID(), isForceCancle);
					}
				}
			}
			BookResInfoHelper.getInstance().saveBookResInfo(mBookResInfo);
			LOG("DownloadManager", "Request got cancelled " + mDownloadResUrl);
		}

		/**
		 * Does nothing after a forced cancel. Otherwise it retries through DOWNLOAD_RETRY_MESSAGE
		 * while execCount is below MAXRETRIES and some network is connected. The new request
		 * resumes from the partial file through updateRequestHeaders. Without a connected network
		 * it fails at once.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable error, File file) {
			if (!isForceCancle()) {
				if (mExecCount<MAXRETRIES && isNetworkAvailable(mCurContext)) {
					sendMessage(obtainMessage(
							DownloadUnzipFileResponseHandler.DOWNLOAD_RETRY_MESSAGE,
							null));
					LOG("DownloadManager", "Request got failure and retry " + mDownloadResUrl + ", execCount = "+(mExecCount+1));
				}else{
					synchronized (mListenerQueue) {
						for (DownloadUnzipListener downloadziplistener : mListenerQueue) {
							downloadziplistener.onDownloadUnzipFailure(
									mBookResInfo.getBookID(), mDownloadResUrl,
									DownloadManager.DOWNLOAD_FAILED_COMMON);
						}
					}
					synchronized (mBookListenerQueue) {
						for (DownloadBookListener listener : mBookListenerQueue) {
							listener.onDownloadBookFailure(
									mBookResInfo.getBookID(),
									DownloadManager.DOWNLOAD_FAILED_COMMON);
						}
					}
					BookResInfoHelper.getInstance().saveBookResInfo(
							mBookResInfo);
					setDownloading(false);
					LOG("DownloadManager", "Request got failure " + mDownloadResUrl);
				}
			}
		}

		/**
		 * totalSize comes from getResponseData and already includes the bytes on disk.
		 */
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			contentLength = totalSize;
			if (!hasCheckFreeSpace) {
				String rootPath = mFilePath.substring(0, mFilePath.lastIndexOf("/") + 1);
				hasCheckFreeSpace = true;
				long freeSpace = Util.getFreeSpace(rootPath);
				// Requires five times the total size; for example, a 20 MB archive needs 100 MB
				// free. The check runs once per handler.
				boolean isEnough = freeSpace >= totalSize * 5L;
				if (!isEnough) {
					mCurRequestHandle.cancel(true);
					synchronized (mListenerQueue) {
						for (DownloadUnzipListener downloadziplistener : mListenerQueue) {
							downloadziplistener.onDownloadUnzipFailure(
									mBookResInfo.getBookID(), mDownloadResUrl,
									DownloadManager.DOWNLOAD_FAILED_SPACE);
						}
					}
					synchronized (mBookListenerQueue) {
						for (DownloadBookListener listener : mBookListenerQueue) {
							listener.onDownloadBookFailure(
									mBookResInfo.getBookID(),
									DownloadManager.DOWNLOAD_FAILED_SPACE);
						}
					}
					// After reporting DOWNLOAD_FAILED_SPACE, cancels every tracked request and
					// clears the current book.
					cancleCurBookResDownload();
					return;
				}
			}

			LOG("DownloadManager",
					"boodID:" + mBookResInfo.getBookID() + ", resUrl = " + mDownloadResUrl
							+ ", progress = "
							+ (totalSize > 0 ? bytesWritten * 1.0 / totalSize * 100.0 : -1));

			// Integer division sets the step; for example, 5,000,000 bytes gives a notification
			// every 50,000 bytes. When totalSize is below 100 the step is 0, so every call
			// notifies.
			if (bytesWritten - preProgressSize >= totalSize / 100) {
				preProgressSize = bytesWritten;
				LOG("DownloadManager", "onProgress " + mListenerQueue.size());
				synchronized (mListenerQueue) {
					for (DownloadUnzipListener downloadziplistener : mListenerQueue) {
						LOG("DownloadManager", "onDownloadUnzipProgress " + downloadziplistener.getDes());
						downloadziplistener.onDownloadUnzipProgress(
								mBookResInfo.getBookID(), mDownloadResUrl,
								bytesWritten, totalSize, mTotalCount
										- getDownloadListSize(), mTotalCount);
					}
				}
				if (!isForceCancle()) {
					synchronized (mBookListenerQueue) {
						for (DownloadBookListener listener : mBookListenerQueue) {
							listener.onDownloadBookPageProgress(mBookResInfo.getBookID(),
									bytesWritten, totalSize, mTotalCount
											- getDownloadListSize(),
									mTotalCount);
						}
					}
				}
				// Scales to 99 rather than 100, so a downloaded but not yet unzipped resource is
				// never counted as done by initDownloadList. For example, half written gives 49.
				mBookResInfo.setToDownloadResProgress(mDownloadResUrl,
						(int) (bytesWritten * 1.0 / totalSize * 99.0));
			}
		}

		@Override
		public void onFinish() {
			synchronized (mListenerQueue) {
				for (DownloadUnzipListener downloadziplistener : mListenerQueue) {
					downloadziplistener.onDownloadUnzipFinish(
							mBookResInfo.getBookID(), mDownloadResUrl);
				}
			}
			LOG("DownloadManager", "onFinish " + mDownloadResUrl);
		}

		/**
		 * Replaces the library's dispatch so resumes can be checked. 416 is Range Not Satisfiable,
		 * taken here as the file already being complete: success is sent without writing a body.
		 * Statuses of 300 and above become failures.
		 */
		@Override
		public void sendResponseMessage(HttpResponse response) throws IOException {
	        // do not process if request has been cancelled
	        if (!isForceCancle() && !isErrorFinish && !Thread.currentThread().isInterrupted()) {
	            StatusLine status = response.getStatusLine();
	            if (status.getStatusCode() == 416) {    // HTTP 416
	                if (!Thread.currentThread().isInterrupted()) {
	                    sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), null);
	                }
	            } else if (status.getStatusCode() >= 300) {
	                if (!Thread.currentThread().isInterrupted()) {
	                    sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null, new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
	                }
	            } else {
	                if (!Thread.currentThread().isInterrupted()) {
	                    Header header = response.getFirstHeader("Content-Range");
	                    if (header == null) {
	                        // The server ignored the Range header. If its full body length equals
	                        // what is on disk, the file is unzipped as is; otherwise the URL is
	                        // reloaded.
	                        if (appendFile && currentSize > 0) {
	                            LOG("DownloadManager", "Reusme have no Content-Rnage header, and re-download");
	                            if( response.getEntity().getContentLength() == currentSize )
	                                sendMessage(obtainMessage(UNZIP_RES_MESSAGE,null));
	                            else
	                                sendMessage(obtainMessage(DOWNLOAD_RELOAD_MESSAGE,null));
		                        
	                        } else {
	                        	// Not a resume, so the file is written from the start.
	                        	appendFile = false;
	                        	currentSize = 0;
	                        	sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), getResponseData(response.getEntity()));
	                        }
	                    } else {
	                        LOG("DownloadManager","Content-Range" + header.getValue());
	                        sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), getResponseData(response.getEntity()));
	                    }
	                }
	            }
	        }
	    }

	    @Override
	    protected byte[] getResponseData(HttpEntity entity) throws IOException {
	        if (entity != null) {
	            InputStream instream = entity.getContent();
	            long entityLength = entity.getContentLength();
	            long contentLength = entityLength < 0 ? -1 : entityLength + currentSize;
	            FileOutputStream buffer = new FileOutputStream(getTargetFile(), appendFile);
	            if (instream != null) {
	                try {
	                    byte[] tmp = new byte[32768];
	                    int l;
	                    // do not send messages if request has been cancelled
	                    while ((contentLength < 0 || currentSize < contentLength) && (l = instream.read(tmp)) != -1 && !isForceCancle() && !Thread.currentThread().isInterrupted()) {
	                        currentSize += l;
	                        buffer.write(tmp, 0, l);
	                        sendProgressMessage((int)currentSize, (int)contentLength);
	                    }
	                } finally {
	                    AsyncHttpClient.silentCloseInputStream(instream);
	                    buffer.flush();
	                    AsyncHttpClient.silentCloseOutputStream(buffer);
	                    // A short body without a cancel becomes a failure, which routes into
	                    // onFailure's retry path. isErrorFinish keeps onSuccess from unzipping the
	                    // partial file.
	                    if (!isForceCancle()&&currentSize<contentLength) {
	                    	isErrorFinish = true;
	                    	sendFailureMessage(0, null, null, new IOException());
	                        LOG("DownloadManager", "IOException occur in request:"+this.toString());
	                    }
	                    if (isForceCancle()) {
	                        LOG("DownloadManager", "cancle request:"+this.toString());
	                    }
	                }
	            }
	        }
	        return null;

	        
	    }

	    @Override
	    public void updateRequestHeaders(HttpUriRequest uriRequest) {
	        // Runs before each request. A writable partial file turns the request into a resume;
	        // for example, 3,000,000 bytes on disk send "bytes=3000000-" and switch writing to
	        // append mode.
	        if (mFile.exists() && mFile.canWrite()){
	            currentSize = mFile.length();}
	        if (currentSize > 0) {
	            appendFile = true;
	            uriRequest.setHeader("Range", "bytes=" + currentSize + "-");
	        }
	    }
	    
	}

	/**
	 * Logs at verbose level under the given tag.
	 */
	public static void LOG(String tag, String msg) {
		Log.v(tag, msg);
	}

	/**
	 * True when any network reports CONNECTED. False when there is no ConnectivityManager or no
	 * network info.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
