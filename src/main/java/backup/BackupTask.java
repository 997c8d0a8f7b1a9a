package backup;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.torbedor.iReader.account.AccountManager;
import com.nortetec.smagazine.R;

/** Backs the reader's database up to dir + "iReader.db" (backup) or copies it back from there (restore). */
public class BackupTask extends Thread
{
	private static final String BACKUP_NAME = PATH.DB_NAME;

	private final boolean backup;
	private final String dir;

	public BackupTask(boolean backup, String dir, String tag)
	{
		this.backup = backup;
		this.dir = dir;
		setName("Thread_Backup" + tag);
	}

	@Override
	public void run()
	{
		File database = APP.getAppContext().getDatabasePath(PATH.DB_NAME);
		File copy = new File(dir, BACKUP_NAME);
		boolean done;
		// Closed, the database is whole in its file; the next query opens the file again.
		DBAdapter.getInstance().close();
		try
		{
			if (backup)
			{
				copy.getParentFile().mkdirs();
				copy(database, copy);
			}
			else
			{
				copy(copy, database);
			}
			done = true;
		}
		catch (IOException e)
		{
			done = false;
		}
		finally
		{
			if (backup)
				AccountManager.getInstance().isBackingUp = false;
		}
		final int message = backup ? (done ? R.string.backup_succ : R.string.backup_fail)
				: (done ? R.string.restore_succ : R.string.restore_fail);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				APP.showToast(message);
			}
		});
	}

	private static void copy(File from, File to) throws IOException
	{
		InputStream in = new FileInputStream(from);
		try
		{
			OutputStream out = new FileOutputStream(to);
			try
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
