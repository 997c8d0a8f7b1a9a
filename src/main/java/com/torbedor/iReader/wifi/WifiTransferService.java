package com.torbedor.iReader.wifi;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;

import org.json.JSONArray;

import filetype.FileFormats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The device's own HTTP server for Wi-Fi transfer, on port 10123 of every address. A browser on the
 * same network gets an upload form at "/"; a book posted to "/upload" (multipart/form-data, one
 * file part) lands in the books folder (PATH.getBookDir()) and the window that started the server
 * shows its name. "/formats" answers the accepted suffixes (FileFormats.SUPPORTED) as a JSON array,
 * which another device's WifiSender reads before it sends.
 */
public class WifiTransferService implements Runnable {

	public static final int PORT = 10123;

	private static WifiTransferService instance;

	private ServerSocket serverSocket;
	private WindowWifiSend window;

	public static synchronized WifiTransferService getInstance() {
		if (instance == null)
			instance = new WifiTransferService();
		return instance;
	}

	/** Starts listening once; a running server keeps running. */
	public synchronized void start() {
		if (serverSocket != null)
			return;
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(PORT));
		} catch (IOException e) {
			e.printStackTrace();
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException ignored) {
				}
			}
			serverSocket = null;
			return;
		}
		Thread thread = new Thread(this, "WifiTransferService");
		thread.setDaemon(true);
		thread.start();
	}

	/** Starts the server and reports each upload to the window. */
	public void start(WindowWifiSend window) {
		this.window = window;
		start();
	}

	public synchronized boolean isRunning() {
		return serverSocket != null;
	}

	public synchronized void stop() {
		window = null;
		if (serverSocket == null)
			return;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		serverSocket = null;
	}

	@Override
	public void run() {
		ServerSocket socket = serverSocket;
		while (socket != null && !socket.isClosed()) {
			try (Socket client = socket.accept()) {
				handle(client.getInputStream(), client.getOutputStream());
			} catch (IOException | RuntimeException | OutOfMemoryError e) {
				// a closed server socket ends the loop; a broken client is dropped
			}
		}
	}

	private void handle(InputStream in, OutputStream out) throws IOException {
		String head = readHead(in);
		String[] lines = head.split("\r\n");
		String[] request = lines[0].split(" ");
		if (request.length < 2) {
			answer(out, 400, "text/plain", "bad request");
			return;
		}
		String method = request[0];
		String path = request[1];
		int length = 0;
		String type = "";
		for (String line : lines) {
			String lower = line.toLowerCase(Locale.US);
			if (lower.startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
			else if (lower.startsWith("content-type:"))
				type = line.substring(13).trim();
		}
		if (method.equals("GET") && path.equals("/formats")) {
			answer(out, 200, "application/json", new JSONArray(java.util.Arrays.asList(FileFormats.SUPPORTED)).toString());
		} else if (method.equals("GET")) {
			answer(out, 200, "text/html; charset=utf-8", "<html><body><form method=\"post\" action=\"/upload\""
					+ " enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\"/>"
					+ "<input type=\"submit\"/></form></body></html>");
		} else if (method.equals("POST") && path.startsWith("/upload")) {
			byte[] body = new byte[length];
			int read = 0;
			while (read < length) {
				int n = in.read(body, read, length - read);
				if (n < 0)
					break;
				read += n;
			}
			String name = save(body, type);
			if (name == null)
				answer(out, 415, "text/plain", "not a book");
			else
				answer(out, 200, "text/plain", name);
		} else {
			answer(out, 404, "text/plain", "not found");
		}
	}

	/**
	 * Writes the file part of a multipart body to the books folder; null when there is none or its
	 * name has no supported suffix.
	 */
	private String save(byte[] body, String contentType) throws IOException {
		int b = contentType.indexOf("boundary=");
		if (b < 0)
			return null;
		String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf(boundary);
		while (start >= 0) {
			int headEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + boundary, headEnd + 4);
			if (headEnd < 0 || next < 0)
				return null;
			String partHead = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int f = partHead.indexOf("filename=\"");
			if (f >= 0) {
				String name = new File(partHead.substring(f + 10, partHead.indexOf('"', f + 10))).getName();
				if (name.length() == 0 || !FileFormats.matches(name, FileFormats.SUPPORTED))
					return null;
				File dir = new File(PATH.getBookDir());
				dir.mkdirs();
				try (FileOutputStream file = new FileOutputStream(new File(dir, name))) {
					file.write(body, headEnd + 4, next - headEnd - 4);
				}
				final WindowWifiSend shown = window;
				final String bookName = name;
				if (shown != null)
					IreaderApplication.getInstance().post(new Runnable() {
						@Override
						public void run() {
							shown.showUploadSuccess(bookName);
						}
					});
				return name;
			}
			start = next + 2;
		}
		return null;
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		int matched = 0;
		// the head ends with an empty line: \r\n\r\n
		while (matched < 4 && (c = in.read()) >= 0) {
			head.write(c);
			boolean next = c == (matched % 2 == 0 ? '\r' : '\n');
			matched = next ? matched + 1 : (c == '\r' ? 1 : 0);
		}
		return head.toString("UTF-8");
	}

	private static void answer(OutputStream out, int code, String type, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + code + " " + (code == 200 ? "OK" : "Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.flush();
	}
}
