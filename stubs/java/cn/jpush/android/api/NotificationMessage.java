// Stand-in for the JPush SDK (cn.jpush.android.*; not served by any registry): the notification
// handed to JPushMessageReceiver's callbacks. The app reads only the extras JSON.
package cn.jpush.android.api;

public class NotificationMessage {

    /** The notification's extras as a JSON object string. */
    public String notificationExtras;

    public NotificationMessage() {
    }
}
