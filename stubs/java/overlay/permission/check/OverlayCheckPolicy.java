// Stand-in for overlay.permission.check.OverlayCheckPolicy, which no registry here serves: says
// whether drawing over other apps needs the user's permission, which it does from Android 6.0
// (API 23).
package overlay.permission.check;

import android.os.Build;

public class OverlayCheckPolicy {

    public static boolean isCheckRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
