/*
 * Robolectric tests of the profile editing screen, run against the stub API server that the
 * inherited harness provides. Each test first writes a known profile with nickname "Me" through
 * the real API client, starts the screen and waits for that nickname to appear, so every later
 * step begins from a loaded form. Small helpers read view text, click and then settle, deliver a
 * result to a recorded request and return whatever the screen starts for a result next. Chaining
 * these helpers drives the album, camera and crop steps of the head picker, whose choices are
 * items in the latest AlertDialog's list.
 */
package com.lorlatix.ahy;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.UserinfoActivity;
import com.lorlatix.ahy.util.ConfigPaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserinfoTest extends JobHarness {

    /**
     * Screen under test, set by open; every helper below reads or clicks views on it, so open must
     * run first.
     */
    private UserinfoActivity activity;

    /**
     * Minimal content provider that the camera test registers under the MediaStore authority: call
     * returns an empty Bundle, onCreate returns true, and the remaining operations return null or
     * zero, so anything the screen asks of that authority gets an empty answer.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * toBlocking().first() blocks until the server has answered, so the profile exists before the
     * screen loads. Waiting for the nickname field to read "Me" is what guarantees the form is
     * filled before a test reads or edits it. The intent may be null when no caller result is
     * needed.
     */
    private void open(String gender, String age, Intent intent) throws Exception {
        ApiClient.getApiService().setUserinfo(DEVICE_ID, "", "Me", gender, age).toBlocking().first();
        activity = startActivity(UserinfoActivity.class, intent);
        waitFor(() -> text(R.id.user_item_nickname_edt).equals("Me"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Hands code and data back for the given request, then returns the next activity the screen
     * started for a result in response, such as the crop after an album pick. Robolectric returns
     * null if nothing was started.
     */
    private IntentForResult result(IntentForResult request, int code, Intent data) {
        shadowOf(activity).receiveResult(request.intent, code, data);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Opens the head dialog and clicks list position which. The tests use 1 for the album and 0
     * for the camera, and the returned request is whatever that choice started.
     */
    private IntentForResult pickHead(int which) throws Exception {
        click(R.id.user_item_head_rl);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Job 19: nickname, gender, age and a cropped album head are saved and come back on the Me tab. */
    @Test
    public void savesEditedProfile() throws Exception {
        // The profile screen is reached the way the Me tab reaches it, so that the same request
        // can later carry the result back to MainActivity.
        MainActivity main = startActivity(MainActivity.class, null);
        main.findViewById(R.id.radio5).performClick();
        settle();
        main.findViewById(R.id.wd_imv_head).performClick();
        // This request intent both opens the profile screen and is reused at the end to deliver
        // its result to main.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        open("", "", request);
        // With empty gender and age on the server, the form must fall back to the boy label and
        // 25.
        assertEquals(app.getString(R.string.user_item_gender_boy) + "25", text(R.id.user_item_gender_tv) + text(R.id.user_item_age_tv));
        click(R.id.user_item_nickname_edt);
        ((TextView) activity.findViewById(R.id.user_item_nickname_edt)).setText("Mia");
        // One click on the gender row must turn the gender to girl, as the final server check
        // shows.
        click(R.id.user_item_gender);
        click(R.id.user_item_age);
        // Child 0 of the age dialog's content is a layout whose child 1 is the list and child 2
        // the confirm view. Picking item 3 and confirming must save age 7.
        ViewGroup wheel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) wheel.getChildAt(1)).performItemClick(null, 3, 3);
        wheel.getChildAt(2).performClick();

        Uri picked = Uri.parse("content://media/external/images/media/3");
        // Album result: the picked content Uri must come back as the data of the crop request.
        IntentForResult crop = result(pickHead(1), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, crop.intent.getData());
        // The crop writes to the file behind EXTRA_OUTPUT. Putting bytes there before returning OK
        // gives the upload a real file to send.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Paths.get(output.getPath()), new byte[]{1, 2, 3});
        result(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // The head view's tag becomes an http address once the upload has answered, so the wait
        // keys on that prefix.
        waitFor(() -> activity.findViewById(R.id.user_item_head_imv).getTag().toString().startsWith("http"));

        // Saving must finish the screen. The server must then hold all three edits plus the head
        // address kept in the view's tag.
        click(R.id.tv_titlebar_right);
        waitFor(() -> activity.isFinishing());
        ApiServer.Device me = server.getDevice(DEVICE_ID);
        assertEquals("Mia " + app.getString(R.string.user_item_gender_girl) + " 7", me.nickName + " " + me.gender + " " + me.age);
        assertEquals(activity.findViewById(R.id.user_item_head_imv).getTag(), me.headImgAdd);
        // Passes the profile screen's result code to main through the original request; the Me tab
        // must then show the new nickname.
        shadowOf(main).receiveResult(request, shadowOf(activity).getResultCode(), null);
        waitFor(() -> ((TextView) main.findViewById(R.id.wd_tv_nickname)).getText().toString().equals("Mia"));
    }

    /** Job 19: save refuses an unchanged profile and an empty nickname; the camera's picture goes to the crop. */
    @Test
    public void refusesUnchangedOrEmptyAndCropsCameraPicture() throws Exception {
        // Non-empty gender and age this time, so pressing save with nothing edited must toast the
        // unchanged message.
        open("女", "30", null);
        click(R.id.tv_titlebar_right);
        assertEquals(app.getString(R.string.wd_userInfo_nickname_noChange), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.user_item_nickname_edt)).setText("");
        click(R.id.tv_titlebar_right);
        assertEquals(app.getString(R.string.wd_userInfo_nickname_null), ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the screen or reaches the server, whose nickname stays "Me".
        assertFalse(activity.isFinishing());
        assertEquals("Me", server.getDevice(DEVICE_ID).nickName);

        // MediaScan must be registered before the camera choice.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        IntentForResult camera = pickHead(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Choosing the camera must create temp.jpg in the storage directory. An OK result with no
        // data must then start a crop of that file's Uri.
        File photo = new File(ConfigPaths.storageDir, "temp.jpg");
        assertTrue(photo.exists());
        assertEquals(Uri.fromFile(photo), result(camera, Activity.RESULT_OK, null).intent.getData());
    }
}
