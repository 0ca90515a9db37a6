package f.a.n.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in, under the name the app calls, for the reactive library's main-thread scheduler (not
 * served here).
 */
public class b {

    public static Executor b() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
