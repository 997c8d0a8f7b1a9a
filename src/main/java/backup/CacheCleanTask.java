package backup;

import android.content.Context;
import android.os.AsyncTask;

import com.torbedor.iReader.app.ui.ActivityBase;

import java.io.File;

/** Deletes what the cache folder holds, then tells the screen (message 900). */
public class CacheCleanTask extends AsyncTask<Void, Void, Void>
{
	public static final int MSG_CACHE_CLEANED = 900;

	private final Context context;
	private final String dir;

	public CacheCleanTask(Context context, String dir)
	{
		this.context = context;
		this.dir = dir;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		File[] files = new File(dir).listFiles();
		if (files != null)
		{
			for (File file : files)
				delete(file);
		}
		return null;
	}

	/** The bytes the files under path hold. */
	public static long getSize(String path)
	{
		return sizeOf(new File(path));
	}

	private static long sizeOf(File file)
	{
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += sizeOf(child);
		return size;
	}

	private static void delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
				delete(child);
		}
		file.delete();
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if (context instanceof ActivityBase)
			((ActivityBase) context).getHandler().sendEmptyMessage(MSG_CACHE_CLEANED);
	}
}
