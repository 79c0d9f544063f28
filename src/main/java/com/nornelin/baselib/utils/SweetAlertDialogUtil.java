package com.nornelin.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Shows the app's SweetAlert dialogs: a success, warning or error message with one confirm
 * button, and a progress dialog the caller dismisses.
 */
public class SweetAlertDialogUtil {

    public static void showDialogSuccess(Context context, String message) {
        showDialog(context, SweetAlertDialog.SUCCESS_TYPE, "成功", message);
    }

    public static void showDialogWarning(Context context, String message) {
        showDialog(context, SweetAlertDialog.WARNING_TYPE, "提示", message);
    }

    public static void showDialogError(Context context, String message) {
        showDialog(context, SweetAlertDialog.ERROR_TYPE, "错误", message);
    }

    /**
     * Shows and returns a progress dialog ("加载中..."); the caller dismisses it.
     */
    public static SweetAlertDialog showDialogProgress(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        dialog.setTitleText("加载中...");
        if (canShow(context)) {
            dialog.show();
        }
        return dialog;
    }

    private static void showDialog(Context context, int type, String title, String message) {
        if (!canShow(context)) {
            return;
        }
        new SweetAlertDialog(context, type)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("确定")
                .show();
    }

    /**
     * A dialog needs a window: an activity that is finishing has none to give.
     */
    private static boolean canShow(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
