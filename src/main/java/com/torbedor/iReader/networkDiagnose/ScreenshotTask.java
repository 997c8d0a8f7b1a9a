package com.torbedor.iReader.networkDiagnose;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Draws the diagnosis screen into a picture and saves it as a PNG in the image folder. */
class ScreenshotTask extends AsyncTask<Void, Void, String>
{
    private final ActivityNetworkDiagnose activity;
    private Bitmap bitmap;

    ScreenshotTask(ActivityNetworkDiagnose activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute()
    {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0)
        {
            bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
    }

    @Override
    protected String doInBackground(Void... params)
    {
        if (bitmap == null)
        {
            return null;
        }
        File file = new File(PATH.getWorkDir() + "screenshot/", "diagnose_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            finally
            {
                out.close();
            }
            return file.getAbsolutePath();
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            bitmap.recycle();
        }
    }

    @Override
    protected void onPostExecute(String path)
    {
        if (path == null)
        {
            APP.showToast(R.string.diagnose_screenshot_failed);
        }
        else
        {
            APP.showToast(APP.getString(R.string.diagnose_screenshot_saved) + path);
        }
    }
}
