package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for the video player library, which is not served here: a FrameLayout around
 * MediaPlayer with a TextureView for its picture, holding only what the app calls. It reports its
 * state to the controller with the library's codes.
 */
public class NiceVideoFilterPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    /**
     * NiceVideoPlayer has STATE_PREPARING (1) here, but this stub has no such state, so the
     * controller hears nothing between setUpStart and STATE_PREPARED.
     */
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_LOOP_COMPLETED = 8;

    private final AudioManager audioManager;
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private NoneVideoPlayerController controller;
    private boolean looping;
    private int state = STATE_IDLE;

    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(NoneVideoPlayerController controller) {
        removeView(this.controller);
        this.controller = controller;
        controller.mNiceVideoPlayer = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * While looping, the end of the video reports STATE_LOOP_COMPLETED and playback starts over.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Prepares the file or URL and starts it once prepared.
     */
    public void setUpStart(String path) {
        release();
        // Unlike NiceVideoPlayer, which asks for audio focus when it opens its MediaPlayer, this
        // stub never requests audio focus.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (looping) {
                setState(STATE_LOOP_COMPLETED);
                mp.seekTo(0);
                mp.start();
                state = STATE_PLAYING;
            } else {
                setState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(state == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
            }
            return true;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            if (textureView.isAvailable()) {
                mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return state == STATE_BUFFERING_PLAYING;
    }

    public void pause() {
        if (state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(state == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    /**
     * Plays on from a pause or from the end.
     */
    public void restart() {
        if (state == STATE_PAUSED || state == STATE_COMPLETED || state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(state == STATE_BUFFERING_PAUSED ? STATE_BUFFERING_PLAYING : STATE_PLAYING);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (controller != null) {
            controller.cancelUpdateProgressTimer();
        }
        state = STATE_IDLE;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Always lets TextureView release the texture, so each later onSurfaceTextureAvailable
        // wraps a new Surface; NiceVideoPlayer returns false while it holds a texture, to reuse it
        // when the view is attached again.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
