/*
 * Circular avatar for the side menu that shows either a default drawable or a remote picture.
 * refreshAvatar reads the avatar URL from the account singleton. An empty URL shows the default
 * profile drawable. Any other URL goes to the bitmap loader with a user head picture path derived
 * from that URL, and the loader reports back through an AvatarCallback built with this view.
 */
package com.torbedor.iReader.Slide;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.ui.extension.view.CircleImageView;

import imagecache.BitmapLoader;

public class SlideAccountView extends CircleImageView
{
    private int avatarValue;

    public SlideAccountView(Context context)
    {
        super(context);
    }

    public SlideAccountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlideAccountView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void refreshAvatar()
    {
        String url = AccountManager.getInstance().getAvatarUrl();
        LogUtil.debug("LOG", "avatar:" + url);
        // Both null and the empty string take the default branch, and invalidate asks for a redraw
        // with the new drawable.
        if (TextUtils.isEmpty(url))
        {
            setImageResource(R.drawable.profile_default_avatar);
            invalidate();
        }
        else
        {
            BitmapLoader.getInstance().load(url, PATH.getUsrHeadPicPath(url), new AvatarCallback(this));
        }
    }
}
