package jump;

import android.app.Activity;

/**
 * Opens the books that readers added to a list ("replenish"): the book-list server's page of them
 * in the store screen, where a reader adds one more.
 */
public class ReplenishLauncher {

	public static void start(Activity activity, int count, String bookListId, String bookListName, String creatorName) {
		CommentLauncher.openPage(activity, "Replenish", bookListId);
	}
}
