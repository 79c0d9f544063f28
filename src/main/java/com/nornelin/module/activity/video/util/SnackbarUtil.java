/*
 * Shows Snackbar messages in fixed colors. infoShow and error show a message that hides after the
 * long duration, while action shows one with a button that stays until dismissed. switchType maps
 * a message type to the background color, and for ALERT also the text color, applied through the
 * two setSnackbarColor overloads.
 */
package com.nornelin.module.activity.video.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.nornelin.module.R;

/**
 * SnackbarUtil 消息提示
 */
public class SnackbarUtil {

    //Info
    public final static int INFO = 1;
    //Confirm
    public final static int CONFIRM = 2;
    //Warning
    public final static int WARNING = 3;
    //Alert
    public final static int ALERT = 4;

    //Snackbar颜色
    public final static int RED = 0xfff44336;
    /**
     * The color constants are full ARGB values with opaque alpha, passed straight to
     * setBackgroundColor rather than used as resource ids.
     */
    public final static int BLUE = 0xff2195f3;
    public final static int ORANGE = 0xffffc107;
    public final static int GREEN = 0xff4caf50;

    /**
     * 设置消息通知
     */
    public static Snackbar infoShow(View view, final String message){
        // Created as indefinite, then switched to the long duration, so it dismisses itself.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setDuration(Snackbar.LENGTH_LONG);
        switchType(snackbar, INFO);
        snackbar.show();
        return snackbar;
    }

    public static Snackbar error(View view, final String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setDuration(Snackbar.LENGTH_LONG);
        switchType(snackbar, WARNING);
        snackbar.show();
        return snackbar;
    }

    public static Snackbar action(View view, final String message, String actionMessage, View.OnClickListener onClickListener) {
        // Left indefinite, so it stays until dismissed, such as by tapping the action.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionMessage, onClickListener);
        switchType(snackbar, INFO);
        snackbar.show();
        return snackbar;
    }

    /**
     * A type with no matching case keeps the default Snackbar styling.
     */
    private static void switchType(Snackbar snackbar, int type) {
        switch (type){
            case INFO:
                setSnackbarColor(snackbar, BLUE);
                break;
            case CONFIRM:
                setSnackbarColor(snackbar, GREEN);
                break;
            case WARNING:
                setSnackbarColor(snackbar, ORANGE);
                break;
            case ALERT:
                setSnackbarColor(snackbar, 0xffffff00, RED);
                break;
            default:
                break;
        }
    }

    /**
     * 设置背景颜色
     */
    public static void setSnackbarColor(Snackbar snackbar, int colorId) {
        View view = snackbar.getView();
        if (view != null) {
            view.setBackgroundColor(colorId);
        }
    }

    /**
     * 设置背景颜色和字体颜色
     */
    public static void setSnackbarColor(Snackbar snackbar, int fontColor, int colorId) {
        // Besides the background, sets the text color on the message view found by the
        // snackbar_text id.
        View view = snackbar.getView();
        if (view != null) {
            view.setBackgroundColor(colorId);
            ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(fontColor);
        }
    }
}
