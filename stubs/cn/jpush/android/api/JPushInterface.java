// Stand-in for the JPush Android SDK's JPushInterface (the SDK is not served). It keeps the push
// state of this install in the app's preferences and hands alias and tag results to the app's
// JPushMessageReceiver by a broadcast, as the SDK does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    /** The preferences that hold the stand-in's state. */
    public static final String STATE = "jpush";
    /** The action of the broadcasts that reach the app's JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** The error code of an alias or tag operation given an empty value (this stand-in's own code). */
    public static final int ERROR_INVALID_ARGUMENT = 1;

    public static SharedPreferences state(Context context) {
        return context.getApplicationContext().getSharedPreferences(STATE, Context.MODE_PRIVATE);
    }

    /**
     * Only stores the number; the SDK also sets the launcher icon's badge on phones that support
     * it.
     */
    public static void setBadgeNumber(Context context, int number) {
        state(context).edit().putInt("badge", number).apply();
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean("stopped", false).apply();
    }

    /**
     * Like setTags, this answers at once by broadcast with no server call, whereas the SDK sets
     * the alias on JPush's servers and reports back later.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        boolean valid = !TextUtils.isEmpty(alias);
        if (valid) state(context).edit().putString("alias", alias).apply();
        context.sendBroadcast(result(context, "alias", sequence, valid).putExtra("alias", alias));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        boolean valid = !tags.isEmpty();
        for (String tag : tags) valid &= !TextUtils.isEmpty(tag);
        if (valid) state(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        context.sendBroadcast(result(context, "tags", sequence, valid).putExtra("tags", tags.toArray(new String[0])));
    }

    /** The ID that JPushUPSManager.registerToken gave this install, or "" before that. */
    public static String getRegistrationID(Context context) {
        return state(context).getString("registration_id", "");
    }

    /** Records that the user opened a message delivered through a phone maker's channel. */
    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        state(context).edit().putString("opened", msgId + "," + romType).apply();
    }

    private static Intent result(Context context, String operation, int sequence, boolean valid) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("operation", operation)
                .putExtra("sequence", sequence)
                .putExtra("error_code", valid ? 0 : ERROR_INVALID_ARGUMENT);
    }
}
