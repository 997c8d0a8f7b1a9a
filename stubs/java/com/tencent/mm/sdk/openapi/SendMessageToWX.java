/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves.
 * Only the members the app uses: the share request it fills in.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** Share into a chat with a friend. */
		public static final int WXSceneSession = 0;
		/** Share to the friends' timeline. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
