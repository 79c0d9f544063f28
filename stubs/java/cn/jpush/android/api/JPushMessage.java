// Stand-in for the JPush SDK (cn.jpush.android.*; not served by any registry): the result of an
// alias operation handed to JPushMessageReceiver.onAliasOperatorResult. The app reads nothing from it.
package cn.jpush.android.api;

public class JPushMessage {
}
