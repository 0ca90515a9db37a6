/*
 * Tests the note editor BjActivity: adding a note, editing one passed in as the item extra, and
 * the order of the input checks before saving. Each test reads the outcome back from LitePal,
 * ordered by id.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.TestSupport.click;
import static tai.mengzhu.circle.TestSupport.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dadaqd.qifnjai.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tai.mengzhu.circle.entity.BjModel;

@RunWith(RobolectricTestRunner.class)
public class BjActivityTest {

    /**
     * A null intent opens add mode; an intent carrying an item opens edit mode.
     */
    private static BjActivity open(Intent intent) {
        return Robolectric.buildActivity(BjActivity.class, intent).setup().get();
    }

    /**
     * Taps the picture and answers the system picker.
     */
    private static void pick(BjActivity activity, int resultCode, File image) {
        click(activity.add_btn);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().setData(Uri.fromFile(image)));
    }

    private static void save(BjActivity activity) {
        // Save is the top bar's right button.
        click(activity.findViewById(R.id.topbar_right_btn));
    }

    @Test
    public void addsANote() throws Exception {
        BjActivity activity = open(null);
        assertEquals("添加笔记", activity.topbar.getTopBar().getTitle().toString());
        activity.et_title.setText("标题");
        activity.et_content.setText("内容");
        File image = file("note.png", "image");
        pick(activity, Activity.RESULT_OK, image);
        save(activity);

        // Saving a new note shows the success toast, closes the screen and stores one row with the
        // picked file's path and the current time.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        List<BjModel> notes = LitePal.order("id").find(BjModel.class);
        assertEquals(1, notes.size());
        assertEquals("标题", notes.get(0).title);
        assertEquals("内容", notes.get(0).content);
        assertEquals(image.getPath(), notes.get(0).path);
        // A pattern is used instead of a fixed value because the time is taken at the moment of
        // saving.
        assertTrue(notes.get(0).time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void editsANoteAndKeepsItsTimeAndPictureWhenThePickIsCancelled() throws Exception {
        // Saved first so it has an id; the editor must update this row, not insert a new one.
        BjModel note = new BjModel();
        note.title = "旧标题";
        note.content = "旧内容";
        note.path = "/old.png";
        note.time = "2020-01-01 10:00";
        assertTrue(note.save());

        BjActivity activity = open(new Intent().putExtra("item", note));
        assertEquals("修改笔记", activity.topbar.getTopBar().getTitle().toString());
        assertEquals("旧内容", activity.et_content.getText().toString());
        activity.et_title.setText("新标题");
        // A cancelled pick must keep the old picture, and editing must not refresh the stored
        // time.
        pick(activity, Activity.RESULT_CANCELED, file("other.png", "image"));
        save(activity);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        List<BjModel> notes = LitePal.order("id").find(BjModel.class);
        assertEquals(1, notes.size());
        // Still one row with the same id shows the note was updated in place.
        assertEquals(note.id, notes.get(0).id);
        assertEquals("新标题", notes.get(0).title);
        assertEquals("/old.png", notes.get(0).path);
        assertEquals("2020-01-01 10:00", notes.get(0).time);
    }

    @Test
    public void checksStopTheSaveInOrder() {
        BjActivity activity = open(null);
        // The checks run in order: title, then content, then picture. Each one stops the save with
        // its own toast, nothing is written and the screen stays open.
        save(activity);
        assertEquals("输入标题", ShadowToast.getTextOfLatestToast());
        activity.et_title.setText("标题");
        save(activity);
        assertEquals("输入类容", ShadowToast.getTextOfLatestToast());
        activity.et_content.setText("内容");
        save(activity);
        assertEquals("添加照片", ShadowToast.getTextOfLatestToast());

        assertFalse(activity.isFinishing());
        assertTrue(LitePal.order("id").find(BjModel.class).isEmpty());
    }
}
