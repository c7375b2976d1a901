// Stand-in for the push service's Android client (JPushInterface), which no registry here serves:
// it keeps the alias the app sets and names the broadcasts a push arrives by. Nothing is sent or
// received over the network; a push is delivered by broadcasting one of the actions below with
// its extras to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String alias;

    public static void setDebugMode(boolean debugMode) {
        // No log output of its own to switch.
    }

    public static void init(Context context) {
        // No connection to open: pushes come in as local broadcasts.
    }

    /**
     * Records the alias and reports success (code 0) with it to the callback.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        // Calls back at once, always with success; the real client answers later, once the push
        // service replies.
        callback.gotResult(0, alias, tags);
    }

    /**
     * The alias last set, or null before any.
     */
    public static String getAlias() {
        return alias;
    }
}
