/*
 * Robolectric tests of SecretActivity's private video list. One test grants storage access, fakes
 * the durations of two videos, answers the captured picker request with both files, and checks the
 * rows and the player launch. The other test denies the permission and checks that only a toast
 * follows.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.TestSupport.click;
import static tai.mengzhu.circle.TestSupport.file;
import static tai.mengzhu.circle.TestSupport.texts;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.dadaqd.qifnjai.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretActivityTest {

    @Test
    public void addsPickedVideosNewestFirstAndPlaysATappedOne() throws Exception {
        // Granted first so the add tap skips the permission request and opens the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SecretActivity activity = Robolectric.buildActivity(SecretActivity.class).setup().get();
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("私密视频", "暂无视频")));
        File first = file("first.mp4", "x".repeat(512));
        File second = file("second.mp4", "x".repeat(1536));
        // Durations are keyed by file path: 65000 ms is 65 s, expected as 01:05, and 3725000 ms is
        // 1 h 2 min 5 s, expected as 01:02:05.
        ShadowMediaMetadataRetriever.addMetadata(first.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(second.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");

        click(activity.findViewById(R.id.qmui_dialog_edit_right_icon));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("video/*", request.intent.getType());
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Several picks come back as ClipData items, which are read in order, so first is picked
        // before second.
        ClipData picked = ClipData.newRawUri("videos", Uri.fromFile(first));
        picked.addItem(new ClipData.Item(Uri.fromFile(second)));
        Intent answer = new Intent();
        answer.setClipData(picked);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // Runs whatever the result posted to the main thread before the list is read.
        shadowOf(activity.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        // second.mp4 was picked last and is listed first; its 1536 bytes show as 1.50KB (1536 /
        // 1024 = 1.5), while 512 bytes stay under 1024 and show as 512B.
        assertEquals(Arrays.asList("second.mp4", "时长：01:02:05", "大小：1.50KB"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("first.mp4", "时长：01:05", "大小：512B"), texts(list.getChildAt(1)));

        click(list.getChildAt(0));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("second.mp4", player.getStringExtra("title"));
        assertEquals(second.getPath(), player.getStringExtra("path"));
    }

    @Test
    public void aRefusedPermissionOpensNoPicker() {
        SecretActivity activity = Robolectric.buildActivity(SecretActivity.class).setup().get();
        click(activity.findViewById(R.id.qmui_dialog_edit_right_icon));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // ComponentActivity passes this to its activity result registry, so the denial reaches
        // whichever callback registered the request, and that callback still finds the permission
        // missing.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("添加私密视频", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started;
        // Drains every intent started for a result; other requests may appear, but none may be the
        // GET_CONTENT picker.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertNotEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        }
    }
}
