/*
 * Base screen for video tools that previews one clip and runs an FFmpeg export behind a progress
 * dialog. initView reads the clip path and path list from the intent, then builds the top bar and
 * the player. The export button pauses playback, then either calls startExport or shows an ad
 * first. Subclasses start their FFmpeg job with a subscriber from createSubscriber, whose
 * callbacks drive the shared progress dialog and then the onProcessError or onProcessFinish hooks.
 * The player controller maps play states onto the play button's selection and the onPlay hooks.
 * onDestroy disposes the subscriber, closes the dialog and releases the player.
 */
package tai.mengzhu.circle.activty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dadaqd.qifnjai.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaUtils;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;
import com.xiao.nicevideoplayer.NoneVideoPlayerController;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.ad.AdConfig;

@SuppressLint("SetTextI18n")
public abstract class BaseFunctionActivity extends AdActivity {
    /**
     * Path from the "Video" extra; it becomes empty when the extra is missing and is never null.
     */
    private String videoPath = "";
    /**
     * Paths from the "Videos" extra, or an empty list when it is missing. A non-empty list keeps
     * the screen open even when videoPath is bad.
     */
    protected ArrayList<String> videos;
    private Dialog progressDialog;
    /**
     * Only the latest subscriber is held, so onDestroy disposes just that one.
     */
    private RxFFmpegSubscriber subscriber;
    /**
     * Volume to restore when unmuting; it is assigned only in setUpVideo.
     */
    private int savedVolume;
    private NiceVideoFilterPlayer videoPlayer;
    private QMUIAlphaImageButton voiceButton;
    private QMUIAlphaImageButton playButton;
    private TextView timeView;
    private QMUITopBarLayout topBar;

    protected final String getVideoPath() {
        return this.videoPath;
    }

    /**
     * The subscriber is stored in the field so onDestroy can dispose it, and savePath is captured
     * to be handed to onProcessFinish on success. Each ending callback dismisses the dialog before
     * calling its hook, so the dialog is already closed when the hook runs.
     */
    protected final RxFFmpegSubscriber createSubscriber(final String savePath) {
        subscriber = new RxFFmpegSubscriber() {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onError(String s) {
                dismissProgressDialog();
                onProcessError(s);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                onProcessFinish(savePath);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                updateProgress(progress);
            }
        };
        return subscriber;
    }

    /**
     * Called from the export button when ads are disabled, and posted from onLayoutReady.
     */
    public abstract void startExport();

    protected void onProcessError(String message) {
    }

    protected void onProcessFinish(String savePath) {
    }

    /**
     * The reference is cleared even when the dialog was already hidden, so the next updateProgress
     * builds a fresh dialog.
     */
    protected final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    /**
     * Read in initPlayer to set looping, and again on each error or completion state; returning
     * false lets completion deselect the play button.
     */
    protected boolean isLoopEnabled() {
        return true;
    }

    /**
     * When this returns false, initPlayer skips setUpVideo and nothing is loaded until the
     * subclass calls setUpVideo itself.
     */
    protected boolean shouldAutoPlay() {
        return true;
    }

    protected void onVideoPrepared() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the media picker's cache under the app cache path each time the screen is
        // destroyed.
        MediaUtils.clearCache(App.getContext().getCachePath());
        // The held subscriber is disposed before the dialog is closed and the player is released.
        if (subscriber != null) {
            subscriber.dispose();
        }
        dismissProgressDialog();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground; no onResume here restarts it.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    protected void onPlayStarted() {
    }

    protected void onPlayPaused() {
    }

    protected void onPlayCompleted() {
    }

    protected void onPlayerStopped() {
    }

    /**
     * Loads and starts the given path, then wires the mute and play buttons. This must run after
     * initPlayer has looked up the views, or the null checks leave the player unloaded and the
     * buttons without listeners.
     */
    protected final void setUpVideo(String path) {
        if (videoPlayer != null) {
            videoPlayer.setUpStart(path);
        }
        this.savedVolume = videoPlayer != null ? videoPlayer.getVolume() : 0;
        // Example: with a starting volume of 0 and a maximum of 15, savedVolume becomes 15 / 2 = 7
        // by integer division. The voice button is marked selected, which here means muted. A null
        // player leaves savedVolume at 0.
        if (savedVolume == 0) {
            // Muted at start: remember half of the maximum volume for unmuting
            this.savedVolume = (videoPlayer != null ? videoPlayer.getMaxVolume() : 0) / 2;
            if (voiceButton != null) {
                voiceButton.setSelected(true);
            }
        }

        if (voiceButton != null) {
            // Selected means muted. A click on a selected button restores savedVolume; otherwise
            // it sets the volume to 0. savedVolume is not updated here, so unmuting always returns
            // to the value captured at setup.
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    NiceVideoFilterPlayer target;
                    if (it.isSelected()) {
                        target = BaseFunctionActivity.this.videoPlayer;
                        if (target != null) {
                            target.setVolume(savedVolume);
                        }

                        it.setSelected(false);
                    } else {
                        target = BaseFunctionActivity.this.videoPlayer;
                        if (target != null) {
                            target.setVolume(0);
                        }

                        it.setSelected(true);
                    }

                }
            });
        }
        if (playButton != null) {
            // Playing and buffering-while-playing both pause. Any other state, including paused,
            // completed or not yet started, calls restart. The button's selection is changed by
            // the controller's state callbacks, not here.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    NiceVideoFilterPlayer target = videoPlayer;
                    if (target != null && target.isPlaying()) {
                        target = videoPlayer;
                        if (target != null) {
                            target.pause();
                        }
                    } else {
                        target = videoPlayer;
                        if (target != null && target.isBufferingPlaying()) {
                            target = videoPlayer;
                            if (target != null) {
                                target.pause();
                            }
                        } else {
                            target = videoPlayer;
                            if (target != null) {
                                target.restart();
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Replaces any showing dialog with a new one that cannot be cancelled. An empty title keeps
     * whatever title the dialog layout already has.
     */
    protected final void showProgress(String title, int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new Dialog(context, R.style.CustomDialog);
        progressDialog.setContentView(R.layout.dialog_progress);
        if (title.length() > 0) {
            TextView titleView = progressDialog.findViewById(tai.mengzhu.circle.R.id.tv_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        ProgressBar bar = progressDialog.findViewById(tai.mengzhu.circle.R.id.progressBar);
        if (bar != null) {
            bar.setProgress(progress);
        }

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Updates the bar in place while the dialog is up; otherwise it opens a new untitled dialog at
     * this progress. This is how the first FFmpeg progress tick shows the dialog.
     */
    protected final void updateProgress(int progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            ProgressBar bar = progressDialog.findViewById(tai.mengzhu.circle.R.id.progressBar);
            if (bar != null) {
                bar.setProgress(progress);
            }
            return;
        }

        showProgress("", progress);
    }

    @Override
    protected void initView() {
        // Missing extras become an empty path and an empty list, so later checks need no null
        // tests.
        String video = getIntent().getStringExtra("Video");
        if (video == null) {
            video = "";
        }

        this.videoPath = video;
        ArrayList<String> list = getIntent().getStringArrayListExtra("Videos");
        if (list == null) {
            list = new ArrayList<>();
        }

        this.videos = list;
        // The screen closes only when the single path is empty or not on disk and the list is also
        // empty. For example, a missing file with two list entries still continues. The early
        // return skips view setup, leaving topBar and videoPlayer null.
        if (videoPath.length() == 0 || !new File(videoPath).exists()) {
            if (videos.isEmpty()) {
                Toast.makeText(this, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        initTopBar();
        initPlayer();
    }

    private void initTopBar() {
        this.topBar = findViewById(R.id.topBar);
        ImageButton button;
        if (topBar != null) {
            button = topBar.addLeftBackImageButton();
            if (button != null) {

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        finish();
                    }
                });
            }
        }

        // The right button starts the export flow; the back button only finishes the screen.
        if (topBar != null) {
            button = topBar.addRightImageButton(R.mipmap.ic_export, R.id.top_bar_right_image);
            if (button != null) {

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Pause playback before exporting
                        // A selected play button means playback is running, so the click pauses it
                        // before export or the ad.
                        if (playButton != null && playButton.isSelected()) {
                            playButton.performClick();
                        }

                        // With ads enabled, startExport is not called here; showAd runs instead.
                        if (AdConfig.adDisabled) {
                            startExport();
                        } else {
                            showAd();
                        }

                    }
                });
            }
        }

    }

    private void initPlayer() {
        this.videoPlayer = findViewById(R.id.video_player);
        this.voiceButton = findViewById(R.id.qib_voice);
        this.playButton = findViewById(R.id.qib_play);
        this.timeView = findViewById(R.id.tv_time);
        if (videoPlayer != null) {
            // The controller has no visible UI of its own; it reports state to this activity's
            // buttons and hooks and formats the time label.
            videoPlayer.setController(new NoneVideoPlayerController(this) {
                @Override
                protected void onPlayStateChanged(int playState) {
                    ImageButton button;
                    // Error and completion stop the time timer and reset the play button only when
                    // not looping. Prepared starts the timer. Playing states select the button,
                    // paused states deselect it, and a loop's completion only calls the hook.
                    switch (playState) {
                        case NiceVideoFilterPlayer.STATE_ERROR:
                        case NiceVideoFilterPlayer.STATE_COMPLETED:
                            cancelUpdateProgressTimer();
                            if (!isLoopEnabled()) {
                                button = playButton;
                                if (button != null) {
                                    button.setSelected(false);
                                }
                            }

                            // Runs on error and on completion alike, whether looping or not.
                            onPlayerStopped();
                            return;
                        case NiceVideoFilterPlayer.STATE_PREPARED:
                            startUpdateProgressTimer();
                            onVideoPrepared();
                            return;
                        case NiceVideoFilterPlayer.STATE_PLAYING:
                        case NiceVideoFilterPlayer.STATE_BUFFERING_PLAYING:
                            button = playButton;
                            if (button != null) {
                                button.setSelected(true);
                            }

                            onPlayStarted();
                            return;
                        case NiceVideoFilterPlayer.STATE_PAUSED:
                        case NiceVideoFilterPlayer.STATE_BUFFERING_PAUSED:
                            button = playButton;
                            if (button != null) {
                                button.setSelected(false);
                            }

                            onPlayPaused();
                            return;
                        case NiceVideoFilterPlayer.STATE_LOOP_COMPLETED:
                            onPlayCompleted();
                            return;
                        default:
                            return;
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                protected void updateProgress() {
                    if (timeView != null) {
                        String position = NiceUtil.formatTime(mNiceVideoPlayer.getCurrentPosition());
                        timeView.setText(position + "/" + NiceUtil.formatTime(mNiceVideoPlayer.getDuration()));
                    }

                }
            });
        }

        if (videoPlayer != null) {
            // Looping is set before setUpVideo, so the first playback already uses it.
            videoPlayer.setLooping(isLoopEnabled());
        }

        if (shouldAutoPlay()) {
            setUpVideo(videoPath);
        }

    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        if (topBar != null) {
            topBar.post(new Runnable() {
                @Override
                public final void run() {
                    startExport();
                }
            });
        }

    }
}
