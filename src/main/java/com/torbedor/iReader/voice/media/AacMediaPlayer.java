/*
 * Wraps an AacPlayer engine behind IFocusPlayer and reports an int state to a MediaPlayerCallback:
 * 0 after stop or completion, 1 while preparing, 3 once playing and 4 after pause. A Wi-Fi lock is
 * acquired on entering state 3 and released on entering 0. Each load posts a PlayDataSourceTask to
 * the main looper, and that task either reuses the current engine or, when pauseDelay is non-zero,
 * retires it into oldPlayers and builds a fresh one through initPlayer. The listener objects call
 * back into the shared fields, and PreparedListener clears the retired engines once the new one is
 * ready. An engine in PLAY_GUIDE mode blocks playUrl until its clip ends, and it always reports
 * state 0.
 */
package com.torbedor.iReader.voice.media;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class AacMediaPlayer implements IFocusPlayer {
    private static final String TAG  = "TingMediaPlayer";
    AacPlayer player;
    /**
     * Holds engines retired by PlayDataSourceTask until the replacement is prepared; PLAY_GUIDE
     * engines can survive a partial clear.
     */
    ArrayList<AacPlayer> oldPlayers       = new ArrayList<AacPlayer>();
    int                       state      = 0;
    private AudioFocusManager focusManager;
    private float             speed      = 1f;

    /**
     * Passed to each new engine; a value of zero makes PlayDataSourceTask reuse one engine instead
     * of rotating engines.
     */
    int pauseDelay = 500;
    MediaPlayerCallback callback;
    /**
     * Gates playUrl; stop and completion set it back to true.
     */
    boolean canPlay = true;

    float volume;


    String networkUrl;
    String localPath;

    private WifiManager.WifiLock wifiLock;
    /**
     * Mode of the most recent load (0 for playSource, 1 for playFrom, 2 for playUrl), read when
     * the next engine is built.
     */
    int mode;
    Handler handler;

    public AacMediaPlayer(MediaPlayerCallback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        this.focusManager = new AudioFocusManager(this);
        // Field initializers have already run at this point, so the listener fields declared at
        // the bottom are non-null here, while mode is still 0.
        initPlayer(mode);
    }

    public void playUrl(String mediaUrl, boolean stopPre) {
        AacPlayer bakPlayer = findCachedPlayer();
        // Goes ahead only if canPlay is set and neither the current engine nor the newest retired
        // PLAY_GUIDE engine is a guide clip that is still running (in any state other than stopped
        // or complete); otherwise the call does nothing.
        if (canPlay && (player.getPlayMode() != AacPlayer.PLAY_GUIDE || player.getPlayState() == AacPlayer.PLAY_STATE_STOPED || player.getPlayState() == AacPlayer.PLAY_STATE_COMPLETE)
                && (bakPlayer == null || bakPlayer.getPlayMode() != AacPlayer.PLAY_GUIDE || bakPlayer.getPlayState() == AacPlayer.PLAY_STATE_STOPED || bakPlayer.getPlayState() == AacPlayer.PLAY_STATE_COMPLETE)) {
            String path;
            if (mediaUrl.startsWith("asset://")) {
                String fileName = mediaUrl.substring("asset://".length());
                Util.copy(IreaderApplication.getInstance(), fileName, PATH.getWorkDir(), fileName);
                path = PATH.getWorkDir() + fileName;
            } else {
                path = mediaUrl;
            }

            // Mode 2 also makes initPlayer use speed 1, whatever setSpeed stored.
            load(path, null, 0, 2, stopPre);
        }
    }

    public void playFrom(String mediaUrl, float from) {
        load(mediaUrl, null, from, 1, true);
    }

    public int getPlayMode() {
        return player.getPlayMode();
    }

    public void playSource(String mediaUrl, String token, float from, boolean stopPre) {
        load(mediaUrl, token, from, 0, stopPre);
    }

    public void playSourceNow(String mediaUrl, String token, float from) {
        load(mediaUrl, token, from, 0, true);
    }

    public void load(String mediaUrl, String token, float from, int mode, boolean stopPre) {
        this.mode = mode;
        // The mode field changes now, but the engine swap happens later on the main thread, so
        // calls made before then act on the old engine.
        new Handler(Looper.getMainLooper()).post(new PlayDataSourceTask(this, mediaUrl, stopPre, token, from));
    }

    public void seekTo(float time) {
        // Network sources pass through state 1 first so the callback sees a loading step, while
        // local ones go straight to 3; either way the method ends in state 3.
        if (networkUrl != null) {
            this.setState(1);
        }
        long time1 = System.currentTimeMillis();
        player.seekTo(time);
        player.start();
        this.focusManager.requestFocus();
        long time2 = System.currentTimeMillis();
        logTiming("seekTo", time2 - time1);
        this.setState(3);
    }

    @Override
    public void start() {
        LogUtil.debug("play_net_fast", "start");
        long time1 = System.currentTimeMillis();
        player.start();
        this.focusManager.requestFocus();
        long time2 = System.currentTimeMillis();
        logTiming("start", time2 - time1);
        // State 3 only when the engine reports PREPARE_STATE_PREPARED; otherwise 1, and PreparedListener
        // sets 3 later.
        if (player.getPrepareSate() == AacPlayer.PREPARE_STATE_PREPARED) {
            setState(3);
        } else {
            setState(1);
        }
    }

    @Override
    public void pause() {
        // The engine pauses after pauseDelay. If its play state is neither PLAY_STATE_PAUSED nor
        // PLAY_STATE_PAUSED_2, this escalates to a full stop.
        player.pauseDelay();
        setState(4);
        if (player.getPlayState() != AacPlayer.PLAY_STATE_PAUSED && player.getPlayState() != AacPlayer.PLAY_STATE_PAUSED_2) {
            stop();
        }
    }

    @Override
    public void stop() {
        // Re-enables playUrl even when setCanPlay(false) had disabled it.
        this.canPlay = true;
        player.stopDelay();
        setState(0);
    }

    public int getState() {
        return this.state;
    }

    public int getDataSourceType() {
        return player.getDataSourceType();
    }


    final void setState(int state) {
        // In PLAY_GUIDE mode every reported state is 0, so those clips never count as playing and never
        // take the Wi-Fi lock.
        if (player.getPlayMode() == AacPlayer.PLAY_GUIDE) {
            state = 0;
        }
        this.state = state;
        if (callback != null) {
            callback.onStateChanged(this.state);
        }
        // States 1 and 4 leave the lock unchanged, so a paused player keeps Wi-Fi held until it
        // reaches state 0.
        switch (this.state) {
            case 0:
                releaseWifiLock();
                break;
            case 3:
                acquireWifiLock(APP.getAppContext());
        }

    }

    public synchronized void acquireWifiLock(Context context) {
        // The lock is created lazily, and releaseWifiLock drops the reference, so each play cycle
        // gets a new lock.
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "zyTrPlayWifiLock");
        }

        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }

    }

    public synchronized void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return getState() == 3;
    }

    private void logTiming(String opline, long l) {
    }

    public void setSpeed(float speedRate) {
        AacPlayer playerTmp = player;
        // Stored so that engines created later by initPlayer inherit the rate.
        this.speed = speedRate;
        playerTmp.setSpeed(speed);
    }

    public void seekBy(int searchRange) {
        player.seekBy(searchRange);
    }

    public float getVolume() {
        return volume;
    }

    final void initPlayer(int mode) {
        player = new AacPlayer();
        player.setContext(IreaderApplication.getInstance());
        // 组装播放引擎
        player.setOnPreparedListener(preparedListener);
        player.setNetWorkListener(networkListener);
        player.setOnCompletionListener(completionListener);
        player.setOnProgressListener(progressListener);
        player.setOnErrorListener(errorListener);
        player.setPlayMode(mode);
        // The speed choice reads the mode field, while setPlayMode uses the argument; the
        // constructor and PlayDataSourceTask both pass the field, so the two agree on those paths.
        player.setSpeed(this.mode != 2 ? this.speed : 1);
        player.setPauseDelay(pauseDelay);
    }

    /**
     * Detaches the callbacks from an engine that is about to be retired, so its late prepare,
     * progress or error events cannot change this wrapper's state.
     */
    public void releaseListeners() {
        this.player.setOnPreparedListener(null);
        this.player.setNetWorkListener(null);
        this.player.setOnProgressListener(null);
        this.player.setOnCompletionListener(null);
        this.player.setOnErrorListener(null);
    }

    public void clearOldPlayers(boolean p_clear) {
        // Walks backwards so that remove(i) never shifts an entry not yet visited. With p_clear
        // false, PLAY_GUIDE engines are kept.
        for (int i = oldPlayers.size() - 1; i >= 0; i--) {
            AacPlayer player = oldPlayers.get(i);
            if (p_clear || player.getPlayMode() != AacPlayer.PLAY_GUIDE) {
                player.stopDelay();
                AacMediaPlayer.this.oldPlayers.remove(i);
            }

        }
    }
    /**
     * Returns the most recently retired PLAY_GUIDE engine, or null if there is none.
     */
    final AacPlayer findCachedPlayer() {
        AacPlayer player;
        for (int i = this.oldPlayers.size() - 1; i >= 0; i--) {
            player = this.oldPlayers.get(i);
            if (player.getPlayMode() == AacPlayer.PLAY_GUIDE) {
                return player;
            }
        }
        return null;
    }

    public void setPauseDelay(int delay) {
        pauseDelay = delay;
        player.setPauseDelay(pauseDelay);
    }

    public void setCanPlay(boolean canPlay) {
        if (canPlay) {
            // Enabling derives canPlay from the current player: it is true unless the player is in
            // PLAY_GUIDE mode with a play state other than PLAY_STATE_STOPED or PLAY_STATE_COMPLETE.
            this.canPlay = getPlayMode() != AacPlayer.PLAY_GUIDE
                    || player.getPlayState() == AacPlayer.PLAY_STATE_STOPED
                    || player.getPlayState() == AacPlayer.PLAY_STATE_COMPLETE;
        } else {
            this.canPlay = false;
        }
    }
    /**
     * These field initializers run before the constructor body calls initPlayer.
     */
    private AacPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    private AacPlayer.OnErrorListener errorListener = new PlayErrorListener(this);

    private AacPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    private AacPlayer.NetworkListener     networkListener = new PlayNetworkListener(this);

    private AacPlayer.OnProgressListener progressListener = new PlayProgressListener(this);



}
