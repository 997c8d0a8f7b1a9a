/*
 * An X509 trust manager that wraps the platform's default one. Client checks and accepted issuers
 * are delegated unchanged. A server chain must first pass the default validation, and then the
 * leaf certificate's issuer-plus-subject name string must hash to a value in KNOWN_HASHES. The
 * constructor takes the default TrustManagerFactory, initialised with a null KeyStore so it reads
 * the system store, and keeps its first manager. TrustingSocketFactory builds its TLS context
 * around this class.
 */
package app.net;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

class SystemTrustManager implements X509TrustManager {

	private X509TrustManager delegate = null;

	/**
	 * Compared against String.hashCode of the issuer name followed by the subject name.
	 */
	private static final int[] KNOWN_HASHES = {
			242518566, };

	public SystemTrustManager() throws IOException, KeyStoreException,
	        NoSuchAlgorithmException, CertificateException {
		TrustManagerFactory trustFactory = TrustManagerFactory
		        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustFactory.init((KeyStore) null);
		TrustManager[] trustManagers = trustFactory.getTrustManagers();
		if (trustManagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// The cast throws ClassCastException if the first manager is not an X509TrustManager.
		delegate = (X509TrustManager) trustManagers[0];

	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	        throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
	        throws CertificateException {

		// A null or empty chain is rejected before delegation, because the leaf is read from index
		// 0 afterwards.
		if (chain == null || chain.length <= 0) {
			throw new CertificateException();
		}

		// The chain is validated against the system's trusted certificates,
		// then the hash of the first certificate's issuer and subject names is matched
		delegate.checkServerTrusted(chain, authType);

		X509Certificate cert = chain[0];
		X500Principal issuerPrincipal = cert.getIssuerX500Principal();
		X500Principal subjectPrincipal = cert.getSubjectX500Principal();
		// getName gives RFC 2253 strings joined with no separator, e.g. "CN=A" and "CN=B" give
		// "CN=ACN=B".
		String issuerAndSubject = issuerPrincipal.getName() + subjectPrincipal.getName();
		int hashCode = issuerAndSubject.hashCode();
		boolean bExistHashCode = false;

		for (int knownHash : KNOWN_HASHES) {
			if (knownHash == hashCode) {
				bExistHashCode = true;
				break;
			}
		}

		if (!bExistHashCode) {
			throw new CertificateException();
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
