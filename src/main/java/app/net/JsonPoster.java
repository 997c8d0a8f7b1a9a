/*
 * Posts a JSON parameter object to the payment server and turns the reply into a JSONObject. The
 * body is either an envelope built by CryptoUtils from a literal key and random strings, or the
 * signed parameters URL-encoded as UTF-8. The base URL comes from PayConfig and switches to the
 * wallet API base while FLAG_DEBUG_MODE is set. The connection comes from HttpHelper. Transport
 * failures and non-200 statuses become fixed JSON error strings with a ret_code. An encrypted
 * reply is decrypted with PayConfig's private key before parsing.
 */
package app.net;

import android.text.TextUtils;

import app.payment.CryptoUtils;
import app.payment.SignUtils;
import app.payment.StringUtils;
import app.quavovel.PayConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPoster {

	private static final String TAG = "HttpRequest";
	private static final int HTTP_OK = 200;

	/**
	 * Returns null for null or empty text. Text that org.json cannot parse becomes a fixed error
	 * object with ret_code 99994 instead of throwing, and the single-quoted literals parse because
	 * org.json accepts single quotes.
	 */
	private static JSONObject parseJson(String text) {
		JSONObject json = null;
		if (!TextUtils.isEmpty(text)) {
			try {
				json = new JSONObject(text);
			} catch (JSONException e) {
				// 非json格式
				try {
					json = new JSONObject(
							"{'ret_code':'99994','ret_msg':'返回数据格式错误'}");
				} catch (JSONException e1) {
				}
			}
		}
		return json;
	}

	public static JSONObject post(JSONObject paramsObj, String url,
			String publicKey, boolean encrypt) {
		String resultStr = "";

		if (paramsObj == null)
			return null;
		String params = "";
		if (encrypt) {
			// The "ue1_0_1" argument is the same marker the reply check looks for before
			// decrypting.
			params = CryptoUtils.encryptEnvelope(paramsObj.toString(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB",
					StringUtils.randomString(16), "ue1_0_1", StringUtils.randomString(16), StringUtils.randomString(8));
		} else {
			// Signs with whatever key the caller passes as publicKey; PayBaseTask passes
			// PayConfig.privateKey here.
			JSONObject signedParams = SignUtils.signParams(paramsObj,
					publicKey);
			try {
				params = URLEncoder.encode(signedParams.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				return parseJson("{'ret_code':'9999','ret_msg':'系统错误，稍候重试'}");
			}
		}

		// url is a relative path such as a TransCode path, so "mobileinit.htm" is appended
		// directly to the base.
		String spayUrl = PayConfig.getSpayServerUrl() + url;
		if (PayConfig.FLAG_DEBUG_MODE) {
			spayUrl = PayConfig.getWalletApiUrl() + url;
		}
		HttpURLConnection connection = HttpHelper.open(spayUrl);
		if (connection == null) {
			return parseJson("{'ret_code':'9999','ret_msg':'连接服务时发生未知错误，请稍后重试！'}");
		}
		try {
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// With 2048-byte chunks, the body is streamed without a Content-Length header.
			connection.setChunkedStreamingMode(1024 * 2);
			connection.setRequestProperty("Content-Type",
					"text/html;charset=UTF-8");
			connection.setRequestProperty("connection", "close");
			// 获取 OuputStream 写数据
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes());
			out.flush();
			out.close();

			int code = connection.getResponseCode();
			// Any status other than 200, such as 500, becomes a 9999 error whose message embeds
			// that status number.
			if (code == HTTP_OK) {
				// 得到 InputStream 获取数据
				InputStream in = connection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in, "utf-8"));
				StringBuffer body = new StringBuffer();
				String line = reader.readLine();
				// readLine drops line breaks, so a multi-line reply is joined into one string
				// before parsing.
				while (line != null) {
					body.append(line);
					line = reader.readLine();
				}
				in.close();
				reader.close();
				resultStr = body.toString();

			} else {
				resultStr = "{'ret_code':'9999','ret_msg':'服务器端发生未知错误："
						+ code + "，请稍后重试！'}";
			}

		} catch (MalformedURLException e) {
			// MalformedURLException and SocketTimeoutException are IOException subclasses, so they
			// must be caught before IOException to get their own codes; a timeout maps to 6666.
			resultStr = "{'ret_code':'9999','ret_msg':'连接服务时发生未知错误，请稍后重试！'}";
		} catch (SocketTimeoutException e) {
			resultStr = "{'ret_code':'6666','ret_msg':'网络连接超时，请检查网络设置！'}";
		} catch (IOException e) {
			resultStr = "{'ret_code':'9999','ret_msg':'连接服务时发生未知错误，请稍后重试！'}";
		} finally {
			// 关闭连接
			connection.disconnect();
		}
		// Decryption runs only when this call encrypted and the reply starts with the marker; the
		// locally built error strings never do, so they go straight to parseJson.
		if (encrypt && resultStr.startsWith("ue1_0_1")) {
			resultStr = CryptoUtils.decryptEnvelope(resultStr,
					PayConfig.getRsaPrivateKey());
		}

		return parseJson(resultStr);
	}
}
