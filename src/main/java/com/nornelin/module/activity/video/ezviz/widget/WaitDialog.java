/*
 * Builds the dialog's view tree in code rather than from a layout resource: a full-screen centring
 * LinearLayout holds a dark rounded panel with a 40dp spinner above a white 14sp label. Text can
 * arrive at any time. setWaitText stores it in a field, and applyText copies it into the label
 * once onCreate has made the label, so text set before the dialog is created still appears.
 */
package com.nornelin.module.activity.video.ezviz.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Centred busy indicator: a spinner on a dark rounded panel with an optional text below it.
 * Made with a translucent theme (android.R.style.Theme_Translucent_NoTitleBar), so the screen
 * behind stays visible.
 */
public class WaitDialog extends Dialog {

    /**
     * Null until onCreate builds the view, which is why applyText checks it first.
     */
    private TextView waitText;
    /**
     * Last requested text, kept so it can be applied once the label exists.
     */
    private String text;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(16);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The colour is black with alpha 0x99 (153 of 255, about 60%), so the content behind shows
        // through the panel.
        bg.setColor(Color.parseColor("#99000000"));
        bg.setCornerRadius(dp(8));
        panel.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        waitText = new TextView(context);
        waitText.setTextColor(Color.WHITE);
        waitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        waitText.setPadding(0, dp(8), 0, 0);
        panel.addView(waitText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Applies any text stored by an earlier setWaitText, since the label did not exist when
        // that call ran.
        applyText();
    }

    /**
     * Text under the spinner; null or empty hides it. May be called before or after show().
     */
    public void setWaitText(String text) {
        this.text = text;
        applyText();
    }

    private void applyText() {
        // Before onCreate the label does not exist, so the text stays in the field until then.
        if (waitText == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            waitText.setVisibility(View.GONE);
        } else {
            waitText.setText(text);
            waitText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 16dp
     * at density 2.0 gives 32px and 8dp at 1.5 gives 12px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
