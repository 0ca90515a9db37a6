package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Part of the video player stand-in (see NiceVideoFilterPlayer): a controller without controls of
 * its own. It hears the player's state and, while its timer runs, calls updateProgress about once
 * a second on the main thread.
 */
public class NoneVideoPlayerController extends FrameLayout {
    protected NiceVideoFilterPlayer mNiceVideoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public NoneVideoPlayerController(Context context) {
        super(context);
    }

    protected void onPlayStateChanged(int playState) {
    }

    protected void updateProgress() {
    }

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        handler.post(tick);
    }

    protected void cancelUpdateProgressTimer() {
        handler.removeCallbacks(tick);
    }
}
