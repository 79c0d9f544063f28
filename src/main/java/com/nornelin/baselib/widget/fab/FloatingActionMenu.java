package com.nornelin.baselib.widget.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of floating action buttons: a round "+" button that opens the menu's
 * {@link FloatingActionButton}s above it, each with its label on its left, and closes them again
 * on the next click or through close(boolean).
 */
public class FloatingActionMenu extends LinearLayout {

    private static final long ANIMATION_DURATION = 150L;

    private final List<View> rows = new ArrayList<>();
    private android.support.design.widget.FloatingActionButton menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Put every button of the layout into a row with its label.
        List<FloatingActionButton> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FloatingActionButton) {
                buttons.add((FloatingActionButton) getChildAt(i));
            }
        }
        for (FloatingActionButton button : buttons) {
            removeView(button);
            addMenuButton(button);
        }
        menuButton = new android.support.design.widget.FloatingActionButton(getContext());
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setColorFilter(Color.WHITE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.topMargin = dp(8);
        addView(menuButton, params);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    /**
     * Adds a button to the menu (above the "+" button).
     */
    public void addMenuButton(final FloatingActionButton button) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        TextView label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.WHITE);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(dp(3));
        label.setBackground(background);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = dp(8);
        row.addView(label, labelParams);

        ViewGroup.LayoutParams old = button.getLayoutParams();
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (old instanceof MarginLayoutParams) {
            // Keep the button's own spacing small inside the menu.
            buttonParams.setMargins(0, 0, 0, 0);
        }
        row.addView(button, buttonParams);
        button.setLabelView(label);
        if (button.getBackgroundTintList() == null) {
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3F8CFF")));
        }

        LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.END;
        rowParams.topMargin = dp(8);
        row.setVisibility(opened ? VISIBLE : GONE);
        int index = menuButton == null ? getChildCount() : indexOfChild(menuButton);
        addView(row, index, rowParams);
        rows.add(row);
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    /**
     * Shows the buttons.
     */
    public void open(boolean animate) {
        opened = true;
        for (View row : rows) {
            row.setVisibility(VISIBLE);
            if (animate) {
                row.setAlpha(0f);
                row.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
            } else {
                row.setAlpha(1f);
            }
        }
        if (menuButton != null) {
            menuButton.animate().rotation(45f).setDuration(animate ? ANIMATION_DURATION : 0).start();
        }
    }

    /**
     * Hides the buttons, leaving the "+" button.
     */
    public void close(boolean animate) {
        opened = false;
        for (final View row : rows) {
            if (animate) {
                row.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!opened) {
                            row.setVisibility(GONE);
                        }
                    }
                }).start();
            } else {
                row.setVisibility(GONE);
            }
        }
        if (menuButton != null) {
            menuButton.animate().rotation(0f).setDuration(animate ? ANIMATION_DURATION : 0).start();
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
