/*
 * Callback contract for passing a tag and a message to an outside log sink.
 */
package com.nordavex.mixobserver.util;

public interface ExternalLogListener {
	public void externalLog(String tag, String msg);
}
