/*
 * Keeps the running Application in a static field set in onCreate and initializes LitePal there.
 * It also hands out cache and download directories under the app's private files dir, creating
 * them on demand.
 */
package tai.mengzhu.circle;

import android.app.Application;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LitePal.initialize(this);
    }

    public String getCachePath() {
        return dir("cache");
    }

    public String getDownloadPath() {
        return dir("download");
    }

    private String dir(String name) {
        File dir = new File(getFilesDir(), name);
        // The result of mkdirs is not checked, so a directory that already exists is returned
        // unchanged.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
