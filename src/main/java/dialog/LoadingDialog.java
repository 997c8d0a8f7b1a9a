package dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a line of text that says what is being done.
 */
public class LoadingDialog extends ProgressDialog
{
    public LoadingDialog(Context context)
    {
        super(context);
    }

    public void setContent(String content)
    {
        setMessage(content);
    }
}
