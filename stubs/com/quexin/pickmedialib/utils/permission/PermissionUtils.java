/*
 * Each request registers under a fresh key and unregisters itself in its callback. Afterwards the
 * permissions are re-checked instead of reading the returned map, so onGranted needs every one
 * held.
 */
package com.quexin.pickmedialib.utils.permission;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the media picker stand-in (see com.quexin.pickmedialib.PickMediaLib): runs
 * onGranted once every permission is held, asking the system for those that are not.
 */
public class PermissionUtils {
    private static final AtomicInteger requests = new AtomicInteger();

    public interface PermissionListener {
        void onGranted();
    }

    /**
     * onGranted at once when all are held; else the system is asked, and a refusal toasts reason.
     */
    public static void requestPermission(final ComponentActivity activity, final String reason,
                                         final PermissionListener listener, final String... permissions) {
        if (allHeld(activity, permissions)) {
            listener.onGranted();
            return;
        }
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register(
                "permission#" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    if (allHeld(activity, permissions)) {
                        listener.onGranted();
                    } else {
                        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }

    private static boolean allHeld(ComponentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
