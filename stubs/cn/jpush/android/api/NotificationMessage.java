// Stand-in for the JPush SDK's NotificationMessage: a notification's extras as JSON.
package cn.jpush.android.api;

public class NotificationMessage {
    /**
     * Only the extras here; the SDK's class has many more fields.
     */
    public String notificationExtras;
}
