/*
 * Pairs each server transaction code with the relative path that JsonPoster appends to the base
 * URL.
 */
package app.pay2;

public enum TransCode {
	TRANS_GET_FINAL_MONEY("9002", "spayInit.htm?transcode=9002"),
	TRANS_CONFIRM_PAY("9003", "getTN4spay.htm?transcode=9003"),
	TRANS_GET_KEY("2001", "mobileinit.htm");

	public final String code;
	public final String path;

	private TransCode(String code, String path) {
		this.code = code;
		this.path = path;
	}
}
