/*
 * Singleton that owns the ongoing playback notification. show builds its RemoteViews with play and
 * exit buttons, starts a cover load, and hands off to updatePlayState, which sets the play button
 * icon and posts. Posting runs on a private HandlerThread through NotifyPostTask; cancel sets a
 * stopped flag and empties that queue so nothing shows the notification again. A receiver
 * registered in the constructor handles the button broadcasts, drives the controller from
 * PlayerManager and logs click events. albumId and reqType record which book is shown, for matches
 * and UpdateNotificationTask.
 */
package com.torbedor.iReader.voice.media;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.widget.RemoteViews;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

public class PlayNotification {
    private static final int                    NOTIFICATION_ID = 7001001;
    @SuppressLint("StaticFieldLeak")
    private static      PlayNotification        instance        = new PlayNotification();
    NotificationManager notificationManager;
    Notification        notification;
    RemoteViews         remoteViews;
    private Handler        handler;
    private HandlerThread  handlerThread;
    private Context context = APP.getAppContext();
    private BroadcastReceiver receiver;
    private int            albumId;
    private int            reqType;

    /**
     * Volatile so that a cancel on one thread is seen by updatePlayState on another; only show
     * clears it.
     */
    private volatile boolean stopped;

    private PlayNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        receiver = new ActionReceiver();
        handlerThread = new HandlerThread("notification notify");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Each action is the package name directly followed by a fixed suffix, matching the
        // broadcasts built in show and the checks in ActionReceiver. TIME_TICK also reaches the
        // receiver but matches neither branch there.
        filter.addAction(APP.getPackageName() + "com.torbedor.iReader.voice.media.play");
        filter.addAction(APP.getPackageName() + "com.torbedor.iReader.voice.media.exit");
        context.registerReceiver(receiver, filter);
    }

    public static PlayNotification getInstance() {
        return instance;
    }

    /**
     * 检查当前播放通知是否与指定书籍一致
     */
    public boolean matches(int bookId, int reqType) {
        // Used by UpdateNotificationTask; after cancel both fields are -1.
        return albumId == bookId && this.reqType == reqType;
    }

    /**
     * 显示通知栏。
     */
    public void show(int albumId, String coverUrl, String bookName, String articleName, int playState, int reqType) {
        // Resetting stopped here is what allows the notification to appear again after cancel.
        this.albumId = albumId;
        this.reqType = reqType;
        stopped = false;
        int width = Util.dipToPixel(context, 48);
        int height = Util.dipToPixel(context, 48);
        Intent intent = new Intent(context, ClubPlayerActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("reqType", reqType);
        intent.putExtra("plugin_version", 0);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later show replaces the extras of the
        // same pending intent, so a tap opens the latest album.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.tts_notification_bar);
        // Play and exit use distinct actions, so they remain separate PendingIntents despite
        // sharing request code 0.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.voice.media.play"), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, playPendingIntent);
        PendingIntent exitPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.voice.media.exit"), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_exit, exitPendingIntent);
        // 设置播放通知pendingIntent
        notification = new NotificationCompat
                .Builder(context)
                .setSmallIcon(R.drawable.ic_ting)
                .setContentTitle(bookName)
                .setContentText(articleName)
                .setContent(remoteViews)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .getNotification();
        // cover
        VolleyLoader.getInstance().get(coverUrl, PATH.getCachePath(coverUrl), new CoverLoadListener(this, coverUrl), width, height);
        // 其他状态数据
        remoteViews.setTextViewText(R.id.tex_notification_titile, bookName);//标题
        remoteViews.setTextViewText(R.id.tex_notification_msg, articleName);
        // updatePlayState both sets the button and posts, so show needs no separate post; the
        // cover arrives later and reposts through CoverLoadListener.
        updatePlayState(playState);

    }

    /**
     * 更新播放状态
     */
    public void updatePlayState(int state) {
        // Logged before the guards, so the event is recorded even when nothing gets posted.
        BEvent.event("play_notification");
        if (notificationManager == null) {
            return;
        }
        if (remoteViews == null) {
            return;
        }
        if (stopped) {
            return;
        }
        // States 1 and 3 show the pause icon, and any other state shows the play icon.
        if (state == 1 || state == 3) {
            remoteViews.setImageViewResource(R.id.btn_notification_play, R.drawable.img_tts_notification_pause);
        } else {
            remoteViews.setImageViewResource(R.id.btn_notification_play, R.drawable.img_tts_notification_play);
        }
        postNotification();
    }

    final void postNotification() {
        // Every post goes through the single notification thread in order; cancel removes the ones
        // still pending.
        this.handler.post(new NotifyPostTask(this));
    }

    /**
     * 取消notification
     */
    public void cancel() {
        // Set before the controller is stopped, so updatePlayState ignores any state updates
        // triggered by that stop.
        stopped = true;
        PlayerManager.getController().stop();
        // posts still queued on the notification thread would show it again
        handler.removeCallbacksAndMessages(null);
        notificationManager.cancel(NOTIFICATION_ID);
        // -1 makes matches fail, so the next update for any book goes through show.
        albumId = -1;
        reqType = -1;
    }

    private void reportClick(int advType, String bookID, int type, int advID, String advName) {
        DownloadStatus downloadStatus = PluginRely.getDownloadStatus(Integer.parseInt(bookID), advID, advType);
        String event_code = "";
        // Any non-zero type is logged as play, and zero as stop.
        if (type != 0) {
            event_code = "play";
        } else {
            event_code = "stop";
        }


        ArrayMap<String, String> params = new ArrayMap<>();
        // A type of 27 is reported as knowledge_pay and any other as treader; play_mode is local
        // only when the chapter's download has finished.
        params.put("biz_type", advType == 27 ? "knowledge_pay" : "treader");
        params.put("page_type", "notice_bar");
        params.put("album_id", bookID);
        params.put("cli_res_type", "play");
        params.put("cli_res_id", String.valueOf(advID));
        params.put("cli_res_name", advName);
        params.put("type", event_code);

        if (downloadStatus == DownloadStatus.FINISH) {
            params.put("play_mode", "local");
        } else {
            params.put("play_mode", "online");
        }
        PluginRely.clickEvent(params, true, null);

    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast, TIME_TICK included, first requires a current chapter; without one
            // the receiver does nothing.
            PlayController mKnowledgePlayManager = PlayerManager.getController();
            ChapterBean chapter = mKnowledgePlayManager.getCurrentChapter();
            if (chapter == null) {
                return;
            }
            int orientation = mKnowledgePlayManager.getPlayState();

            String action = intent.getAction();
            if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.play").equals(action)) {
                // On the play button, states 0 and 4 start the current chapter, 5 opens the player
                // screen, 3 pauses and 1 stops; play, pause and stop are each reported through
                // reportClick.
                if (orientation == 0 || orientation == 4) {
                    mKnowledgePlayManager.play(chapter.mBookId, chapter.mChapterId, chapter.mType);
                    reportClick(chapter.mType, String.valueOf(chapter.mBookId), 1, chapter.mChapterId, chapter.mChapterName);
                } else if (orientation == 5) {
                    openPlayer(chapter);

                } else if (orientation == 3) {
                    mKnowledgePlayManager.pause();
                    reportClick(chapter.mType, String.valueOf(chapter.mBookId), 0, chapter.mChapterId, chapter.mChapterName);
                } else if (orientation == 5 || orientation == 1) {
                    mKnowledgePlayManager.stop();
                    reportClick(chapter.mType, String.valueOf(chapter.mBookId), 0, chapter.mChapterId, chapter.mChapterName);
                }
            } else if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.exit").equals(action)) {
                // Exit cancels the notification, and cancel also stops the controller.
                cancel();
            }
        }

        private void openPlayer(ChapterBean chapter) {
            // 打开声音播放界面
            if (APP.getCurrentActivity() != null) {
                // 清屏通知栏
                APP.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                Intent intent = new Intent(PlayNotification.this.context, ClubPlayerActivity.class);
                intent.putExtra("albumId", chapter.mBookId);
                intent.putExtra("reqType", chapter.mType);
                intent.putExtra("plugin_version", 0);
                APP.getCurrentActivity().startActivity(intent);
                // A reqType of 0 slides in from the left and any other value from the bottom; this
                // reads the notification's reqType, not the chapter's.
                int animation = PlayNotification.this.reqType == 0 ? R.anim.push_left_in : R.anim.push_bottom_in;
                ActivityAnimUtil.overridePendingTransition(APP.getCurrentActivity(), animation, R.anim.anim_none);
            }
        }
    }
}
