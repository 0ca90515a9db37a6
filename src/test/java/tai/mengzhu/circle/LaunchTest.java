/*
 * Asks the package manager for every activity the app exposes to the launcher and expects exactly
 * three. Each one is built with a launcher intent and must not finish itself during startup. Its
 * visible texts are printed for inspection.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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
        // Ties the test to the manifest: adding or removing a launcher entry fails here first.
        assertEquals(3, screens.size());
        for (ResolveInfo screen : screens) {
            Class<? extends Activity> type = Class.forName(screen.activityInfo.name).asSubclass(Activity.class);
            // setup() runs the lifecycle through resume and visible, so initView and the first
            // layout have already run.
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(screen.activityInfo.packageName, screen.activityInfo.name)).setup().get();
            assertFalse(activity.isFinishing());
            System.out.println(type.getSimpleName() + ": " + TestSupport.texts(activity.getWindow().getDecorView()));
        }
    }
}
