/*
 * Starts SimplePlayer with title and path extras and checks that the title is on screen and that
 * its VideoView got the path and was started.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.dadaqd.qifnjai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import tai.mengzhu.circle.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {

    @Test
    public void playsTheGivenUrlUnderItsTitle() {
        Intent intent = new Intent().putExtra("title", "片名").putExtra("path", "http://a.example/v.mp4");
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, intent).setup().get();
        assertTrue(TestSupport.texts(player.getWindow().getDecorView()).contains("片名"));
        // ShadowVideoView only records the path and the last requested state, so nothing is
        // fetched from the URL, and START means start() was called.
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("http://a.example/v.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
