// Stand-in for the JPush SDK's JPushMessageReceiver: it turns the SDK's broadcasts into its
// on...() callbacks. A notification that arrives adds one to the badge, as the shade shows it.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = String.valueOf(intent.getStringExtra("operation"));
        String[] tags = intent.getStringArrayExtra("tags");
        JPushMessage result = new JPushMessage(intent.getIntExtra("sequence", 0), intent.getIntExtra("error_code", 0),
                intent.getStringExtra("alias"), tags == null ? null : new HashSet<>(Arrays.asList(tags)));
        NotificationMessage notification = new NotificationMessage();
        notification.notificationExtras = intent.getStringExtra("extras");
        switch (operation) {
            case "alias":
                onAliasOperatorResult(context, result);
                break;
            case "tags":
                onTagOperatorResult(context, result);
                break;
            case "notification_arrived":
                JPushInterface.setBadgeNumber(context, JPushInterface.state(context).getInt("badge", 0) + 1);
                onNotifyMessageArrived(context, notification);
                break;
            case "notification_opened":
                onNotifyMessageOpened(context, notification);
                break;
            default:
                break;
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /**
     * Never called by this stub; the SDK calls it and onMobileNumberOperatorResult after
     * checkTagBindState and setMobileNumber.
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
