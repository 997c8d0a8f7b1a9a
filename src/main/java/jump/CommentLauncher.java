package jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.online.ui.ActivityOnline;

/**
 * Opens a book list's comments: the book-list server's comment page in the store screen
 * (ActivityOnline, extra url), where the user reads and writes comments.
 */
public class CommentLauncher {

	static final String BASE = "http://booklist.example/zybook3/app/booklist.php";

	public static void start(Activity activity, String bookListId, String bookListName, String creatorName) {
		openPage(activity, "Comments", bookListId);
	}

	/** Opens the page ca of the list in the store screen, for a result (65543: the list changed). */
	public static void openPage(Activity activity, String ca, String bookListId) {
		com.torbedor.iReader.account.AccountManager account = com.torbedor.iReader.account.AccountManager.getInstance();
		String user = account.getUserName();
		Intent intent = new Intent(activity, ActivityOnline.class);
		intent.putExtra("url", BASE + "?ca=" + ca + "&id=" + Uri.encode(bookListId) + "&usr=" + Uri.encode(user == null ? "" : user));
		activity.startActivityForResult(intent, 1);
	}
}
