package start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatix.ahy.JobHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the host: the launcher activity from the
 * manifest, the server stand-in on a free localhost port (set up by JobHarness, like the OS's part
 * for services: created, reported running, handed their binders), started activities created here
 * and the main looper run.
 * Prints the visible texts of each screen. Not a test: run it with the README's start command.
 */
public class StartApp extends JobHarness {

    /**
     * Kept in start order; the last entry is the screen printed once all rounds have run.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Dialogs already printed, so a dialog that stays open over several rounds is printed only
     * once.
     */
    private final Set<Dialog> printedDialogs = new HashSet<>();

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + server.baseUrl());
        // Grants the overlay permission up front so that code checking it can take its normal
        // path.
        ShadowSettings.setCanDrawOverlays(true);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(launch);
        // 40 rounds of 100 ms of looper time plus 50 ms of real sleep give about 4 s of app time
        // and at least 2 s of wall time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            drain();
        }
        print(activities.get(activities.size() - 1).get());
    }

    @SuppressWarnings("unchecked")
    private void drain() throws Exception {
        Intent intent;
        // getNextStartedService removes the intent it returns, so every request is started exactly
        // once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent);
            System.out.println("== service started: " + intent.getComponent().getShortClassName());
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(intent);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // add returns false for a dialog already in the set, so only dialogs that are showing
            // and new are printed.
            if (dialog.isShowing() && printedDialogs.add(dialog)) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws Exception {
        // The intent must name its component explicitly, because the class is loaded from the
        // component's class name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and becoming visible, so its
        // layout is in place before it is printed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        print(controller.get());
    }

    private void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first, skipping hidden subtrees and empty texts, so the texts appear in
     * layout order.
     */
    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
