package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;

/**
 * Shares the card on screen: the card is drawn into an image, saved, and handed to the share
 * target of the tapped button (1 Moments, 2 WeChat, 3 Weibo); then the dialog closes.
 */
class ShareTask implements Runnable {
    final ShareDialog dialog;
    final int tag;

    ShareTask(ShareDialog dialog, int tag) {
        this.dialog = dialog;
        this.tag = tag;
    }

    @Override
    public void run() {
        View page = dialog.pageViews.get(dialog.viewPager.getCurrentItem() % dialog.pageViews.size());
        Bitmap card = dialog.captureView(page.findViewById(R.id.share_layout));
        String path = PATH.getCacheDir() + "share_card.jpg";
        if (!BitmapUtil.saveToFile(card, path)) {
            dialog.showShareFailure();
            return;
        }
        final ShareEnum target = tag == 1 ? ShareEnum.WEIXIN_FRIEND : tag == 2 ? ShareEnum.WEIXIN : ShareEnum.WEIBO;
        Bundle args = dialog.arguments;
        String text = dialog.hasOriginalIdea ? dialog.originalIdea : args.getString(ShareDialog.KEY_BOOK_NAME);
        MessageReqImage req = new MessageReqImage(args.getString(ShareDialog.KEY_TITLE), text, text,
                ShareUtil.getPosReading(), ShareUtil.getTypeImage(), path);
        final ShareCallback callback = dialog.shareCallback;
        Share.getInstance().onShare(dialog.activity, target, req, new ShareStatus() {
            @Override
            public void onShareStatus(ShareEnum sentTo, boolean shared) {
                super.onShareStatus(sentTo, shared);
                if (callback != null) {
                    callback.onShareResult(sentTo, shared);
                }
            }
        });
        dialog.dismiss();
    }
}
