package app.dictupdate;

import android.util.Xml;

import com.torbedor.net.ReaderHost;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * Reads the version of a dictionary data file (dmdata.xml): the "version" attribute of its root
 * element, read from the start of the file at url (a placeholder host goes to the app's host).
 * -1 when the file can't be read or carries no numeric version.
 */
public final class VersionChecker {

	public int getRemoteVersion(String url) {
		try {
			URLConnection conn = new java.net.URL(ReaderHost.resolve(url)).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(30000);
			try (InputStream in = conn.getInputStream()) {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				while (parser.next() != XmlPullParser.START_TAG) {
				}
				return Integer.parseInt(parser.getAttributeValue(null, "version"));
			}
		} catch (Exception e) {
			return -1;
		}
	}
}
