// Stand-in for overlay.permission.check.OverlayPermission, which no registry here serves: reads
// whether this app may draw over other apps and opens the system setting for it.
package overlay.permission.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermission {

    /**
     * The request code the setting is started for; the activity's onActivityResult checks it.
     */
    private static final int REQUEST_CODE = 2;

    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
