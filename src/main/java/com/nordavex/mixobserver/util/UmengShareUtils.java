/*
 * Shares a title, text, link and image to WeChat chats, WeChat Moments or Sina Weibo through the
 * Umeng social SDK. Each public share method builds a platform-specific content object and
 * attaches an image, either decoded from a local file or given as a URL. It then sets that content
 * on the application-wide Umeng controller and posts it with a listener. The listener maps the
 * result code to a message on one static Handler, which shows a toast, so results reach the user
 * on that Handler's thread.
 */
package com.nordavex.mixobserver.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nordavex.mixobserver.MixPlayerApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享封装类
 */
public class UmengShareUtils {

    /**
     * Message codes for mHandler's what field; each case in handleMessage matches one of these
     * values.
     */
    private static final int SHARE_CANCEL = 0;
    private static final int SHARE_COMPLETE = 1;
    private static final int SHARE_FAILED = 2;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * loads this class; the listener callbacks post to it instead of calling Util.toastMessage
     * directly.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes other than the three constants fall through to default and show nothing.
            switch (msg.what) {

                case SHARE_CANCEL:
                    Util.toastMessage("分享取消");
                    break;

                case SHARE_COMPLETE:
                    Util.toastMessage("分享成功");
                    break;

                case SHARE_FAILED:
                    Util.toastMessage("分享失败");
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * The app ID and secret passed to every UMWXHandler, shared by the chat and Moments share
     * paths.
     */
    static final String wxAppID = "WX_APP_ID_PLACEHOLDER";// 微信appid
    static final String wxAppSecret = "WX_APP_SECRET_PLACEHOLDER";

    /**
     * 分享到微信
     */
    public static void Share2WeiXin(
            Context context,
            String title,
            String text,
            String targetUrl,
            String imgUrl,
            boolean isLocal,
            boolean isImg) {
        // A new handler is built and registered with the SDK on every call, before the content is
        // posted.
        UMWXHandler wxHandler = new UMWXHandler(context, wxAppID, wxAppSecret);
        wxHandler.addToSocialSDK();

        WeiXinShareContent wxMedia = new WeiXinShareContent();
        // 设置分享文字
        if (!isImg) {
            wxMedia.setShareContent(text);
        }
        wxMedia.setTitle(title);
        wxMedia.setTargetUrl(targetUrl);

        // 设置分享图片
        UMImage umImage;
        // isLocal picks how imgUrl is read: as a file path decoded to a Bitmap, or as a remote
        // image URL handed to UMImage as a string.
        if (isLocal) {
            umImage = new UMImage(context, BitmapFactory.decodeFile(imgUrl));
        } else {
            umImage = new UMImage(context, imgUrl);
        }
        wxMedia.setShareImage(umImage);

        // setShareMedia must run before postShare, because postShare sends whatever media the
        // shared controller holds at that moment; a second share set before the first is posted
        // would replace it.
        MixPlayerApplication.getInstance().getUmengController()
                .setShareMedia(wxMedia);
        MixPlayerApplication.getInstance().getUmengController()
                .postShare(context,
                        SHARE_MEDIA.WEIXIN,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                                // For example, eCode 200 sends SHARE_COMPLETE. eCode -101 logs
                                // "分享失败[-101] 没有授权" and sends SHARE_FAILED. Any other code logs
                                // only the number in brackets.
                                if (eCode == 200) {
                                    mHandler.sendEmptyMessage(SHARE_COMPLETE);
                                } else {
                                    String eMsg = "";
                                    if (eCode == -101) {
                                        eMsg = "没有授权";
                                    }
                                    LOG("分享失败[" + eCode + "] " + eMsg);
                                    // Code 40000 is logged but sends no message, so no toast
                                    // appears for it; all other non-200 codes show the failure
                                    // toast.
                                    if (eCode == 40000) {

                                    } else {
                                        mHandler.sendEmptyMessage(SHARE_FAILED);
                                    }

                                }
                            }
                        });
    }

    /**
     * 分享朋友圈显示方法
     */
    public static void Share2WxCircle(
            Context context,
            String title,
            String text,
            String targetUrl,//链接
            String imgUrl,
            boolean isLocal,
            boolean isImg) {
        // 微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, wxAppID, wxAppSecret);
        // This marks the handler as the Moments target before it is registered. Without it, the
        // handler would be set up like the chat one in Share2WeiXin.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        CircleShareContent circleMedia = new CircleShareContent();
        // 设置分享文字
        if (!isImg) {
            circleMedia.setShareContent(text);
        }
        // 设置title
        if (!isImg) {
            circleMedia.setTitle(title);
        }

        circleMedia.setTargetUrl(targetUrl);

        // 设置分享图片
        UMImage umImage;
        if (isLocal) {
            umImage = new UMImage(context, BitmapFactory.decodeFile(imgUrl));
        } else {
            umImage = new UMImage(context, imgUrl);
        }
        circleMedia.setShareImage(umImage);
        MixPlayerApplication.getInstance().getUmengController()
                .setShareMedia(circleMedia);
        MixPlayerApplication.getInstance().getUmengController()
                .postShare(context,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {
                                // Moments and Weibo shares log their start; the chat share's
                                // onStart does nothing.
                                LOG("开始分享.");
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode,
                                                   SocializeEntity entity) {
                                if (eCode == 200) {
                                    mHandler.sendEmptyMessage(SHARE_COMPLETE);
                                } else {
                                    String eMsg = "";
                                    if (eCode == -101) {
                                        eMsg = "没有授权";
                                    }
                                    LOG("分享失败[" + eCode + "] " + eMsg);

                                    // Same result mapping as the chat share: 200 counts as
                                    // success, 40000 is only logged, and every other code shows
                                    // the failure toast.
                                    if (eCode == 40000) {

                                    } else {
                                        mHandler.sendEmptyMessage(SHARE_FAILED);
                                    }

                                }
                            }
                        });
    }

    /**
     * 新浪微博分享
     */
    public static void Share2Weibo(
            Context context,
            String text,
            String imgUrl,
            boolean isLocal) {

        // No platform handler is registered here, and no title or link is set; the Weibo content
        // is only the text and the image.
        SinaShareContent sinaMedia = new SinaShareContent();
        sinaMedia.setShareContent(text);

        UMImage umImage;
        // The same local-or-remote image choice as the WeChat paths; a local path is decoded into
        // a Bitmap before it is wrapped.
        if (isLocal) {
            umImage = new UMImage(context, BitmapFactory.decodeFile(imgUrl));
        } else {
            umImage = new UMImage(context, imgUrl);
        }
        sinaMedia.setShareImage(umImage);

        MixPlayerApplication.getInstance().getUmengController()
                .setShareMedia(sinaMedia);
        MixPlayerApplication.getInstance().getUmengController()
                .postShare(context,
                        SHARE_MEDIA.SINA,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {
                                LOG("开始分享");
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode,
                                                   SocializeEntity entity) {
                                if (eCode == 200) {
                                    mHandler.sendEmptyMessage(SHARE_COMPLETE);
                                } else {
                                    String eMsg = "";
                                    if (eCode == -101) {
                                        eMsg = "没有授权";
                                    }
                                    LOG("分享失败[" + eCode + "] " + eMsg);
                                    // A non-200 code other than 40000 shows the failure toast
                                    // after it is logged.
                                    if (eCode == 40000) {

                                    } else {
                                        mHandler.sendEmptyMessage(SHARE_FAILED);
                                    }

                                }
                            }
                        });
    }

    /**
     * Writes to the debug log under the tag "umengshare"; the three share listeners use it for
     * start and failure messages.
     */
    public static void LOG(String msg) {
        Log.d("umengshare", msg);
    }

}
