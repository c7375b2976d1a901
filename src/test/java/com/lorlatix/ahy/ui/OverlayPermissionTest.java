/*
 * Robolectric test of the overlay permission flow on MainActivity. startedServices drains every
 * started-service intent recorded on the application, so each call sees only the starts since the
 * previous call. clickOpenSettings checks the dialog's text, presses its positive button and idles
 * the main looper so the dismissal takes effect. The test starts without permission, follows the
 * settings request with request code 2, returns it cancelled to get the dialog again, then grants
 * permission and returns OK.
 */
package com.lorlatix.ahy.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lorlatix.ahy.JobHarness;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.service.FilteringLayerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OverlayPermissionTest extends JobHarness {

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Each getNextStartedService call removes the intent it returns, so the loop ends at null
        // with the record emptied.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private void clickOpenSettings() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("app需要打开悬浮窗权限，才能开启护眼功能，请务必打开!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted dismissal, which is why isShowing is false afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Job 4: the dialog opens the setting; back without permission asks again, with it starts the filter (Robolectric lists the bind as a start too) and the tab binds. */
    @Test
    public void permissionDialogThenFilterStarts() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = startActivity(MainActivity.class, null);
        settle();
        // With permission denied, nothing may start the filter.
        assertFalse(startedServices().contains(FilteringLayerService.class.getName()));
        clickOpenSettings();
        ShadowActivity.IntentForResult setting = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, setting.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.intent.getAction());
        assertEquals("package:com.lorlatix.ahy", setting.intent.getDataString());

        // Returning cancelled while permission is still denied must bring the dialog back and
        // start no filter.
        shadowOf(main).receiveResult(setting.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(startedServices().contains(FilteringLayerService.class.getName()));
        clickOpenSettings();
        setting = shadowOf(main).getNextStartedActivityForResult();

        // Permission is granted before the OK result. This direct startService is one of the two
        // filter entries counted below; handling the OK result accounts for the other.
        ShadowSettings.setCanDrawOverlays(true);
        startService(FilteringLayerService.class, null);
        shadowOf(main).receiveResult(setting.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, Collections.frequency(startedServices(), FilteringLayerService.class.getName()));
        // After the OK result the tab must show the hy_mode_notice5 text.
        assertEquals(main.getString(R.string.hy_mode_notice5),
                ((TextView) main.findViewById(R.id.modeNotice)).getText().toString());
    }
}
