// Stand-in for the JPush SDK (cn.jpush.android.*; not served by any registry): a custom
// (non-notification) message handed to JPushMessageReceiver.onMessage. The app reads nothing from it.
package cn.jpush.android.api;

public class CustomMessage {
}
