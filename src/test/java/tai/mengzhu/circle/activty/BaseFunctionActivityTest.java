/*
 * Tests BaseFunctionActivity through a small subclass that counts exports and ad requests and
 * records the finish and error hooks. Each test opens the screen on a 65 s clip registered with
 * ShadowMediaPlayer, at a chosen music volume. It then checks the preview player and its buttons,
 * the automatic and button-driven exports, and how an export subscriber drives the progress
 * dialog, the hooks and cleanup on destroy.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.TestSupport.click;
import static tai.mengzhu.circle.TestSupport.file;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dadaqd.qifnjai.R;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.ad.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class BaseFunctionActivityTest {

    /**
     * Stands for a video-function screen; its startExport is that screen's own job.
     */
    public static class FunctionScreen extends BaseFunctionActivity {
        /**
         * Counts startExport calls; the tests expect one right after the screen opens, before any
         * tap.
         */
        int exports;
        int ads;
        String finished;
        String failed;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_function;
        }

        @Override
        public void startExport() {
            exports++;
        }

        /**
         * Turns an ad request into a count, so tests can see whether the export button asked for
         * an ad.
         */
        @Override
        protected void showAd() {
            ads++;
        }

        @Override
        protected void onProcessFinish(String savePath) {
            finished = savePath;
        }

        @Override
        protected void onProcessError(String message) {
            failed = message;
        }
    }

    /**
     * adDisabled is static and outlives a test, so it is reset after each test to keep results
     * independent of order.
     */
    @After
    public void enableAds() {
        AdConfig.adDisabled = false;
    }

    private static ActivityController<FunctionScreen> open(int volume) throws Exception {
        // The file must exist for the screen to accept the path. ShadowMediaPlayer then reports a
        // duration of 65000 ms for it, which shows as 01:05.
        File video = file("clip.mp4", "video");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ((AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        ActivityController<FunctionScreen> controller = Robolectric.buildActivity(FunctionScreen.class,
                new Intent().putExtra("Video", video.getPath())).setup();
        // Runs work posted during setup, such as the layout-ready export and the start of
        // playback, before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void previewPlaysAndTheButtonsDriveThePlayer() throws Exception {
        FunctionScreen screen = open(6).get();
        NiceVideoFilterPlayer player = screen.findViewById(R.id.video_player);
        View voice = screen.findViewById(R.id.qib_voice);
        View play = screen.findViewById(R.id.qib_play);
        assertTrue(player.isPlaying());
        assertTrue(play.isSelected());
        // 65000 ms shows as 01:05, and the position starts at 00:00.
        assertEquals("00:00/01:05", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        // After 3 s of looper time the test expects 00:02, not 00:03, so any change to when the
        // label refreshes shows up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:02/01:05", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        // Voice toggles mute: selected means volume 0, and a second tap restores the volume the
        // screen opened with, 6 here.
        click(voice);
        assertTrue(voice.isSelected());
        assertEquals(0, player.getVolume());
        click(voice);
        assertFalse(voice.isSelected());
        assertEquals(6, player.getVolume());

        // Play toggles pause and resume, and the button's selected state follows isPlaying.
        click(play);
        assertFalse(player.isPlaying());
        assertFalse(play.isSelected());
        click(play);
        assertTrue(player.isPlaying());
        assertTrue(play.isSelected());
    }

    @Test
    public void aSilentStartIsMutedAndUnmutesToHalfTheMaximum() throws Exception {
        // Opening at volume 0 starts muted. With no earlier volume to restore, unmuting sets half
        // the maximum by integer division, for example 7 for a maximum of 15.
        FunctionScreen screen = open(0).get();
        NiceVideoFilterPlayer player = screen.findViewById(R.id.video_player);
        View voice = screen.findViewById(R.id.qib_voice);
        assertTrue(voice.isSelected());
        click(voice);
        assertEquals(player.getMaxVolume() / 2, player.getVolume());
    }

    @Test
    public void aMissingVideoClosesTheScreen() {
        // A path with no file behind it makes the screen show the error toast and finish before
        // any export starts.
        FunctionScreen screen = Robolectric.buildActivity(FunctionScreen.class,
                new Intent().putExtra("Video", "/nowhere.mp4")).setup().get();
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(0, screen.exports);
    }

    @Test
    public void exportRunsAfterLayoutThenFromTheButtonOnlyWithoutAds() throws Exception {
        FunctionScreen screen = open(6).get();
        assertEquals(1, screen.exports);
        NiceVideoFilterPlayer player = screen.findViewById(R.id.video_player);

        // The top bar's right image is the export button. With ads on, a tap pauses the preview
        // and requests an ad instead of exporting.
        click(screen.findViewById(R.id.top_bar_right_image));
        assertFalse(player.isPlaying());
        assertEquals(1, screen.exports);
        assertEquals(1, screen.ads);

        // With ads disabled the same tap exports directly and showAd is not called.
        AdConfig.adDisabled = true;
        click(screen.findViewById(R.id.top_bar_right_image));
        assertEquals(2, screen.exports);
        assertEquals(1, screen.ads);
    }

    @Test
    public void theSubscriberDrivesTheProgressDialogAndTheHooks() throws Exception {
        ActivityController<FunctionScreen> controller = open(6);
        FunctionScreen screen = controller.get();
        // The path given here is the one onProcessFinish later receives.
        RxFFmpegSubscriber subscriber = screen.createSubscriber("/out.mp4");
        // The first progress event creates and shows the progress dialog.
        subscriber.onProgress(10, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        subscriber.onProgress(55, 0);
        // Later progress reuses the same dialog and sets its bar to the reported value.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(55, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        // Finish closes the dialog and passes the saved path to the hook.
        subscriber.onFinish();
        assertFalse(dialog.isShowing());
        assertEquals("/out.mp4", screen.finished);

        // A new subscriber gets a new dialog. An error closes it and reports the message without
        // touching the earlier finish result.
        subscriber = screen.createSubscriber("/other.mp4");
        subscriber.onProgress(5, 0);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        subscriber.onError("failed");
        assertFalse(second.isShowing());
        assertEquals("failed", screen.failed);
        assertEquals("/out.mp4", screen.finished);

        // Destroying the screen must delete this cache file, dispose the live subscriber and stop
        // the preview.
        File inCache = new File(App.getContext().getCachePath(), "part.tmp");
        assertTrue(inCache.createNewFile());
        controller.pause().stop().destroy();
        assertTrue(subscriber.isDisposed());
        assertFalse(inCache.exists());
        assertFalse(((NiceVideoFilterPlayer) screen.findViewById(R.id.video_player)).isPlaying());
    }
}
