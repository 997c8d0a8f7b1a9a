package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nortetec.smagazine.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Shares an image to WeChat, WeChat Moments or Weibo through the social SDK; with no target it
 * first lets the user choose one. The status hears whether the share was sent.
 */
public class Share {
    private static final Share instance = new Share();

    public static Share getInstance() {
        return instance;
    }

    public void onShare(final Activity activity, ShareEnum target, final MessageReqImage req, final ShareStatus status) {
        if (target == ShareEnum.NONE) {
            new AlertDialog.Builder(activity).setTitle(req.title)
                    .setItems(R.array.share_targets, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onShare(activity, ShareEnum.values()[which + 1], req, status);
                        }
                    }).show();
            return;
        }
        BaseShareContent content;
        final SHARE_MEDIA media;
        if (target == ShareEnum.WEIBO) {
            content = new SinaShareContent();
            media = SHARE_MEDIA.SINA;
        } else if (target == ShareEnum.WEIXIN_FRIEND) {
            content = new CircleShareContent();
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            content = new WeiXinShareContent();
            media = SHARE_MEDIA.WEIXIN;
        }
        content.setTitle(req.title);
        content.setShareContent(target == ShareEnum.WEIBO ? req.content : req.summary);
        if (req.imagePath != null) {
            content.setShareImage(new UMImage(activity, req.imagePath));
        }
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        service.setShareMedia(content);
        final ShareEnum sentTo = target;
        service.postShare(activity, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (status != null) {
                    status.onShareStatus(sentTo, eCode == 200);
                }
            }
        });
    }
}
