/*
 * Keeps a saved dictionary XML file current in the background. Constructing the updater starts a
 * thread running UpdateRunnable. That runnable reads the last check time through readLongPref,
 * asks VersionChecker for the remote version, and calls downloadXml when that version is newer
 * than localVersion. downloadXml streams the response into a .tm file beside the target and
 * renames it over the target only when the byte count matches the advertised length. The runnable
 * reads and writes the package-private fields context, localVersion and versionChecker directly.
 */
package app.dictupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torbedor.net.ReaderHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DictXmlUpdater {
	/**
	 * Boxed Long that UpdateRunnable compares against the time elapsed since the stored
	 * check_time.
	 */
	static final Long	CHECK_INTERVAL_MS		= 259200000L;	// 259200000ms=
																// 259200s = 3days
	private String		savePath				= "";

	int					localVersion			= 0;
	VersionChecker		versionChecker			= null;			// 版本号检查
	/**
	 * Built in a field initializer before the constructor body runs, so it must not touch context
	 * or savePath until run() starts.
	 */
	private Runnable	updateRunnable			= new UpdateRunnable(this);
	Context				context;

	public DictXmlUpdater(Context context, int localVersion,
			String savePath) {
		this.context = context;
		this.localVersion = localVersion;
		this.savePath = savePath;
		// The thread starts last, after context, localVersion and savePath are assigned, so run()
		// sees all three set.
		new Thread(this.updateRunnable).start();
	}

	/**
	 * Returns defval both when the key is absent and when reading throws, for example if the
	 * stored value is not a long; the caller reads 0 as never checked.
	 */
	final Long readLongPref(String key, Long defval) {
		try {
			SharedPreferences sp = this.context.getSharedPreferences("iciba", Context.MODE_PRIVATE);
			return sp.getLong(key, defval);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defval;
	}

	/**
	 * Returns true only after the whole body is written and moved to savePath/dmdata-iciba.xml; an
	 * exception, an unknown length or a byte-count mismatch returns false and leaves the earlier
	 * XML untouched.
	 */
	final boolean downloadXml() {
		final String filename = "dmdata-iciba.xml";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(ReaderHost.resolve("http://download.example/dict_file/android/sdk/xml/dmdata.xml"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			final int length = conn.getContentLength();
			// getContentLength gives -1 when the server sends no length, and without one the
			// completeness check below cannot be made, so the download is refused.
			if (length == -1) {
				return false;
			}
			File file = new File(this.savePath + File.separator + filename + ".tm");
			// A leftover .tm file from an earlier run is removed; otherwise the parent directory
			// is created in case savePath does not exist yet.
			if (file.exists()) {
				file.delete();
			} else {
				File tmp = new File(file.getParent());
				tmp.mkdirs();
			}

			file.createNewFile();

			// Pre-sizes the file to length, but the FileOutputStream opened next truncates it, so
			// the final size comes only from the bytes written.
			RandomAccessFile rafile = new RandomAccessFile(file, "rwd");
			rafile.setLength(length);
			rafile.close();

			FileOutputStream out = new FileOutputStream(file);
			InputStream is = null;
			int total = 0;
			try {
				is = conn.getInputStream();
				byte[] buf = new byte[0x1000];
				int read = 0;
				// Reads up to 4096 bytes per pass until total reaches length or read returns -1,
				// which the next pass breaks on; with length 10000, reads of 4096, 4096 and 4096
				// stop at total 12288, which then fails the equality check.
				while (total < length) {
					if (read == -1) {
						break;
					}
					read = is.read(buf);
					if (read < 0) {
						continue;
					}
					out.write(buf, 0, read);
					total += read;
				}
			} finally {
				out.close();
				if (is != null) {
					is.close();
				}
			}
			// Success requires an exact match with the advertised length; the old XML is deleted
			// first so renameTo can take its name, and a mismatched .tm file is deleted below.
			if (total == length) {
				File xmlfile = new File(this.savePath + File.separator + filename);
				if (xmlfile.exists()) {
					xmlfile.delete();
				}
				file.renameTo(xmlfile);
				return true;
			}
			file.delete();
		} catch (Exception e) {
			Log.e("UpgradeXmlFile", "DownLoad xml file failed", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
}
