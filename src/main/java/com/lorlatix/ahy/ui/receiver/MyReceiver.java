/*
 * Handles JPush broadcasts. Every intent is logged with its extras. Registration and
 * custom-message intents are only logged, a received notification may post an event on the RxBus,
 * and an opened notification launches the app's screens. Both notification handlers parse the
 * EXTRA_EXTRA JSON string and branch on its "type" field ("1", "2" or "3"). An unparsable payload
 * only logs a warning. A different type is ignored, except that an opened notification with the
 * process not running still launches the app.
 */
package com.lorlatix.ahy.ui.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.Logger;
import com.lorlatix.ahy.util.rxbus.JrMsgEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;
    /**
     * The payload's "type" is compared by calling equals on these constants, so a null type simply
     * matches none of them.
     */
    private String typeCodeOne = "1";
    private String typeCodeTwo = "2";
    private String typeCodeThree = "3";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        Logger.debug("onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.debug("JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.debug("接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.debug("接受到推送下来的通知");

            handleNotificationReceived(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.debug("用户点击打开了通知");
            handleNotificationOpened(context, bundle);

        } else {
            Logger.debug("Unhandled intent - " + intent.getAction());
        }
    }

    // Collects all intent extras into a readable string
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is formatted by its known type: the notification id as an int, the connection
        // flag as a boolean, the extra JSON expanded into one line per inner key, and every other
        // key read as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or absent extra string is logged and skipped rather than parsed, since
                // the JSONObject constructor would fail on it.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.info("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Inner entries are reported under the outer key; for example, an extra of
                        // {"type":"2"} yields a line with the outer key and the value [type - 2].
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.errorMessage("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void handleNotificationReceived(Context context, Bundle bundle) {
        String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String type;

        // Any parse failure ends handling with a warning, so nothing is posted for a malformed
        // payload.
        try {
            JSONObject temp = new JSONObject(extrasString);
            type = temp.optString("type");
        } catch (Exception e) {
            Logger.warn("Unexpected: extras is not a valid json", e);
            return;
        }

        if (typeCodeOne.equals(type)) {
            // Only type "1" is acted on when a notification arrives; it posts the shared
            // JrMsgEvent instance to RxBus subscribers.
            RxBus.getInstance().post(JrMsgEvent.getInstance());
        }
    }

    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String type;
        String msgId;
        String parentId;
        try {
            JSONObject jsonObject = new JSONObject(extrasString);
            type = jsonObject.optString("type");
            msgId = jsonObject.optString("msgId");
            parentId = jsonObject.optString("parentID");
        } catch (Exception e) {
            Logger.warn("Unexpected: extras is not a valid json", e);
            return;
        }

        // There are two launch paths. If the app's process is alive, activities are started
        // directly. Otherwise the launcher intent is started with the push data packed into a
        // "launchBundle" extra for the app to read on start-up.
        if (AppUtils.isAppAlive(context, "com.lorlatix.ahy")) {
            Logger.info("PushReceiver + the app process is alive");
            Intent mainIntent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (typeCodeOne.equals(type)) {
                mainIntent.putExtra("pushType", 1);
                context.startActivity(mainIntent);
            } else if (typeCodeTwo.equals(type)) {
                mainIntent.putExtra("pushType", 2);
                Intent contentIntent = new Intent(context, WebActivity.class);
                contentIntent.putExtra("type", 2);
                contentIntent.putExtra("msgId", msgId);
                contentIntent.putExtra("parentId", parentId);
                contentIntent.putExtra("url", "http://203.0.113.10:8093/amj.api/h6/RsysDetail.html");
                context.startActivities(new Intent[]{mainIntent, contentIntent});
            } else if (typeCodeThree.equals(type)) {
                mainIntent.putExtra("pushType", 3);
                Intent sysIntent = new Intent(context, WebActivity.class);
                sysIntent.putExtra("type", 1);
                sysIntent.putExtra("msgId", msgId);
                sysIntent.putExtra("parentId", parentId);
                sysIntent.putExtra("url", "http://203.0.113.10:8093/amj.api/h6/RsysDetail.html");
                context.startActivities(new Intent[]{mainIntent, sysIntent});
            }
        } else {
            Logger.info("PushReceiver the app process is dead");

            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.lorlatix.ahy");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle extra = new Bundle();
            // Unlike the live-process path, no URL is passed; only pushType and, for types 2 and
            // 3, msgId and parentId go into the bundle.
            if (typeCodeOne.equals(type)) {
                extra.putInt("pushType", 1);
            } else if (typeCodeTwo.equals(type)) {
                extra.putInt("pushType", 2);
                extra.putString("msgId", msgId);
                extra.putString("parentId", parentId);
            } else if (typeCodeThree.equals(type)) {
                extra.putInt("pushType", 3);
                extra.putString("msgId", msgId);
                extra.putString("parentId", parentId);
            }
            intent.putExtra("launchBundle", extra);

            context.startActivity(intent);
        }
    }
}
