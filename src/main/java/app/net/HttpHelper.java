/*
 * Opens URL connections with 30-second connect and read timeouts, choosing plain or TLS setup by
 * whether the URL text starts with "https". For HTTPS, the host parsed from the URL picks the
 * socket factory: hosts containing a fixed substring get TrustingSocketFactory, which adds a
 * certificate-name hash check on top of system validation, and other hosts get a default TLS
 * context. Failures are logged and give null, so callers must null-check. The result is held in
 * static fields, and open is synchronized so only one caller at a time writes them.
 */
package app.net;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpHelper {
	private static final String TAG = "HttpRequest";

	private static final int TIMEOUT_MS = 30000;// 30 SECOND
	private static HttpsURLConnection httpsURLConnection;
	private static HttpURLConnection httpURLConnection;

	private HttpHelper() {
	}

	public static synchronized HttpURLConnection open(String url) {
		// The prefix test is case-sensitive, so a URL starting with "HTTPS" takes the plain branch
		// and keeps the platform's default socket factory.
		if (url.startsWith("https")) {
			return openHttps(url);
		} else {
			return openHttp(url);
		}
	}

	private static HttpURLConnection openHttp(String url) {
		httpURLConnection = null;
		try {
			URL newUrl = new URL(url);
			httpURLConnection = (HttpURLConnection) newUrl.openConnection();
			httpURLConnection.setConnectTimeout(TIMEOUT_MS);
			httpURLConnection.setReadTimeout(TIMEOUT_MS);
		} catch (IOException e) {
			Log.w(TAG, "Failed to open HTTP connection to " + url, e);
		}
		return httpURLConnection;
	}

	private static HttpsURLConnection openHttps(String url) {
		httpsURLConnection = null;
		try {
			SSLSocketFactory sslSocketFactory = null;
			// extractHost falls back to the whole URL string when it cannot be parsed, so the
			// substring test then runs on the full text.
			String remoteHost = extractHost(url);
			if (remoteHost.contains("lianlianpay")) {
				sslSocketFactory = new TrustingSocketFactory();
			} else {
				// Default trust managers: the system's trusted certificates
				SSLContext sslContext = SSLContext.getInstance("TLS");
				// Null key managers and trust managers make init use the platform defaults, so no
				// client certificate is offered.
				sslContext.init(null, null, new SecureRandom());
				sslSocketFactory = sslContext.getSocketFactory();
			}
			URL newUrl = new URL(url);
			httpsURLConnection = (HttpsURLConnection) newUrl.openConnection();
			httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
			httpsURLConnection.setConnectTimeout(TIMEOUT_MS);
			httpsURLConnection.setReadTimeout(TIMEOUT_MS);
		} catch (Exception e) {
			Log.w(TAG, "Failed to open HTTPS connection to " + url, e);
		}
		return httpsURLConnection;
	}
	
	private static String extractHost(String url) {
		String host = url;
		try {
			URL newUrl = new URL(url);
			host = newUrl.getHost();
		} catch (MalformedURLException e) {
		}
		return host;
	}

}
