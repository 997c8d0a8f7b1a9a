/*
 * Handles taps on the idea dialog's close button and on its visibility toggle, and first hides a
 * showing tip view so that any tap clears it.
 */
package com.torbedor.iReader.idea;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

class IdeaClickListener implements View.OnClickListener
    {
        final IdeaDialog dialog;

        IdeaClickListener(IdeaDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v)
        {
            if (null != dialog.tipView && dialog.tipView.getVisibility() == View.VISIBLE)
            {
                dialog.tipView.setVisibility(View.INVISIBLE);
            }
            if (v == dialog.closeButton)
            {
                dialog.close();
            }
            else if (v == dialog.permissionLayout)
            {
                // Flips between only-for-self and public; refreshPermissionState then redraws the
                // label, colour and icon.
                dialog.forSelf = !dialog.forSelf;
                dialog.refreshPermissionState();
                HashMap<String, String> map = new HashMap<String, String>();
                String tg = "0";
                // Reports the new state: tg is "1" when the idea is now only for the user, "0"
                // when public.
                if (dialog.forSelf) tg = "1";
                map.put("tg", tg);
                BEvent.event("privState", map);
            }
        }
    }
