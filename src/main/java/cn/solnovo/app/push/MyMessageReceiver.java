/*
 * Receives JPush callbacks. Alias, tag, tag-check and mobile-number results go to the shared
 * PushResultHandler singleton before the base class runs. Arrived notifications are only logged.
 * An opened notification clears the app badge and launches MainActivity with its extras under the
 * "Receiver" and "cn.jpush.android.EXTRA" keys that HandlePushActivity also sends.
 */
package cn.solnovo.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.solnovo.app.MainActivity;
import cn.solnovo.app.MyApp;

/**
 * 极光推送
 */
public class MyMessageReceiver extends JPushMessageReceiver {

    static String logTag = "MyMessageReceiver";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // PushResultHandler sees the result before the superclass does; the other result callbacks
        // keep the same order.
        PushResultHandler.getInstance().handleAliasResult(context, jPushMessage);

        super.onAliasOperatorResult(context, jPushMessage);
        Log.i(logTag, "别名：" +jPushMessage.getAlias());
    }


    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().handleCheckTagResult(context, jPushMessage);

        super.onCheckTagOperatorResult(context, jPushMessage);
    }


    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().handleMobileNumberResult(context, jPushMessage);

        super.onMobileNumberOperatorResult(context, jPushMessage);
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(logTag, "收到推送消息：" + message.notificationExtras);
    }


    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(logTag, message.notificationExtras);
        ((MyApp)context.getApplicationContext()).clearBadge();

        Bundle bundle = new Bundle();
        bundle.putString("Receiver", "open");
        bundle.putString("cn.jpush.android.EXTRA", message.notificationExtras);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        // A receiver's Context is not an activity, so NEW_TASK is needed to start one; CLEAR_TOP
        // reuses an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        Log.e(logTag, "用户点开推送消息：" + message.notificationExtras);
    }


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultHandler.getInstance().handleTagResult(context, jPushMessage);

        super.onTagOperatorResult(context, jPushMessage);
        Log.i(logTag, "标签：" +jPushMessage.getTags());
    }

}
