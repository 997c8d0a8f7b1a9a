package com.torbedor.iReader.voice.media;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpRequest;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an album's audio chapters: the album's chapter list comes from the server, a chapter plays from its
 * file when downloaded, else from its stream (with its DRM token), the next chapter follows when one ends,
 * and the play notification follows the state.
 */
public class PlayController implements MediaPlayerCallback {
    static final String URL_CHAPTERS = "http://api.example/voice/chapters?albumId=";
    private final AacMediaPlayer player = new AacMediaPlayer(this);
    private final NotificationUpdater updater = new NotificationUpdater();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ChapterBean> chapters = new ArrayList<ChapterBean>();
    private ChapterBean current;

    public ChapterBean getCurrentChapter() {
        return current;
    }

    public int getPlayState() {
        return player.getState();
    }

    public ChapterBean findChapter(int bookId, int chapterId) {
        for (ChapterBean chapter : chapters) {
            if (chapter.checkEquals(bookId, chapterId)) {
                return chapter;
            }
        }
        return null;
    }

    /** Plays the chapter (resumes it when paused), loading its album's chapter list first when needed. */
    public void play(final int bookId, final int chapterId, int type) {
        if (current != null && current.checkEquals(bookId, chapterId) && getPlayState() == 4) {
            player.start();
            return;
        }
        if (findChapter(bookId, chapterId) != null) {
            play(findChapter(bookId, chapterId));
            return;
        }
        PluginRely.getUrlString(HttpRequest.NetPolicy.NET_ONLY.getValue(),
                URL.appendURLParam(URL_CHAPTERS + bookId + "&reqType=" + type), new PluginRely.IPluginHttpListener() {
                    @Override
                    public <T> void onHttpEvent(int event, Object data, Object... params) {
                        final List<ChapterBean> list = event == 5 ? parse((String) data) : null;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onChapters(list, bookId, chapterId);
                            }
                        });
                    }
                }, null);
    }

    static List<ChapterBean> parse(String text) {
        try {
            return JSON.parseArray(JSON.parseObject(text).getString("body"), ChapterBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    void onChapters(List<ChapterBean> list, int bookId, int chapterId) {
        if (list == null) {
            APP.showToast(R.string.online_net_error_tip);
            return;
        }
        for (ChapterBean chapter : list) {
            if (findChapter(chapter.mBookId, chapter.mChapterId) == null) {
                chapters.add(chapter);
            }
        }
        ChapterBean chapter = findChapter(bookId, chapterId);
        if (chapter == null) {
            APP.showToast(R.string.reader_voice_no_chapter);
        } else {
            play(chapter);
        }
    }

    void play(ChapterBean chapter) {
        current = chapter;
        updater.show(chapter, chapter.mBookName, 1);
        player.playSource(chapter.isDownloaded() ? chapter.mFilePath : chapter.mMediaUrl, chapter.mToken, 0f, true);
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    @Override
    public void onStateChanged(int state) {
        if (current != null) {
            updater.update(current, state, null);
        }
    }

    @Override
    public void onError(Exception e) {
        APP.showToast(e.getMessage());
        onStateChanged(0);
    }

    @Override
    public void onDuration(int duration) {
    }

    @Override
    public void onPositionChanged(int position) {
        if (current != null) {
            current.mPosition = position;
        }
    }

    /** The album's next chapter plays when one ends. */
    @Override
    public void onCompletion() {
        int next = chapters.indexOf(current) + 1;
        if (next > 0 && next < chapters.size() && chapters.get(next).mBookId == current.mBookId) {
            play(chapters.get(next));
        } else {
            onStateChanged(0);
        }
    }
}
