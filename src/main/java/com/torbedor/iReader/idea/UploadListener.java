/*
 * Receives FileUploader results for the idea image and passes a finished response, as a string, to
 * IdeaDialog.handleUploadedImage.
 */
package com.torbedor.iReader.idea;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

import da.UploadCallback;

class UploadListener implements UploadCallback
{
    final IdeaDialog dialog;

    UploadListener(IdeaDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onUploadResult(int what, Object obj)
    {
        // Both handled codes hide the progress dialog that uploadImage showed; any other code
        // leaves it showing.
        switch (what)
        {
            // upload failed
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.notice_idea_image_upload_failed);
                break;

            // upload finished, obj holds the response
            case 5:
                APP.hideProgressDialog();
                // A finished upload with a null result only hides the progress dialog, leaving the
                // idea dialog open.
                if (null != obj)
                {
                    dialog.handleUploadedImage(obj.toString());
                }
                break;

            default:
                break;
        }
    }
}
