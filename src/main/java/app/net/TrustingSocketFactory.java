/*
 * A TLS socket factory whose sockets come from an SSLContext initialised with a
 * SystemTrustManager, so connections made through it get that manager's server-certificate checks.
 * Each createSocket overload forwards its arguments unchanged to the context's own factory,
 * fetched again on every call. HttpHelper installs it on HTTPS connections to matching hosts.
 */
package app.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TrustingSocketFactory extends SSLSocketFactory {

	/**
	 * The field initialiser runs after super() and before the constructor body's init call.
	 * Because getInstance throws NoSuchAlgorithmException, the constructor must declare it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustingSocketFactory() throws IOException, KeyManagementException,
	        KeyStoreException, NoSuchAlgorithmException, CertificateException {
		super();
		// Null key managers mean no client certificate, and a null SecureRandom lets the context
		// pick its default source.
		sslContext.init(null,
		        new TrustManager[] { new SystemTrustManager() }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket that the connection connects later.
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
	        boolean autoClose) throws IOException {

		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
		        autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
	        int localPort) throws IOException {
		return sslContext.getSocketFactory().createSocket(host, port,
		        localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(address, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
	        InetAddress localAddress, int localPort) throws IOException {
		return sslContext.getSocketFactory().createSocket(address, port,
		        localAddress, localPort);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}

}
