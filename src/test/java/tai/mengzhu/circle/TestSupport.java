/*
 * Helpers shared by the tests. They drive the paused main looper, click views, collect the text
 * shown in view trees and dialogs, and write small files into the app's files dir.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

public final class TestSupport {

    /**
     * Runs the main looper until done holds, for up to 10 s, while worker threads go on.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s ceiling. Sleeping lets background threads move on, and
        // idling runs whatever they posted to the main thread.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test instead of returning quietly when time runs out.
        assertTrue(done.getAsBoolean());
    }

    public static void click(View view) {
        view.performClick();
        // Idling after the click runs anything the click handler posted, so assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every shown text in the tree, QMUI titles included; an empty field shows its hint.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // This check comes first, and a QMUIQQFaceView is read whatever its visibility.
        if (view instanceof QMUIQQFaceView) {
            texts.add(((QMUIQQFaceView) view).getText().toString());
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            // An empty visible field is reported as its hint in brackets, so hint H gives "[H]"
            // and a null hint gives "[null]".
            texts.add(text.length() > 0 ? text.toString() : "[" + ((TextView) view).getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The texts of the newest dialog, which must be showing.
     */
    public static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    public static File file(String name, String content) throws IOException {
        File file = new File(App.getContext().getFilesDir(), name);
        // Overwrites any file of the same name, so tests can reuse names.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
