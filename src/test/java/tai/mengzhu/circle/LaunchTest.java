package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens each launcher screen of the manifest, as the launcher would, and prints what
 * it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void opensEveryLauncherScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> screens = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(3, screens.size());
        for (ResolveInfo screen : screens) {
            Class<? extends Activity> type = Class.forName(screen.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(screen.activityInfo.packageName, screen.activityInfo.name)).setup().get();
            assertFalse(activity.isFinishing());
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println(type.getSimpleName() + ": " + texts);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof QMUIQQFaceView) {
            texts.add("title: " + ((QMUIQQFaceView) view).getText());
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            texts.add(text.length() > 0 ? text.toString() : "[" + ((TextView) view).getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
