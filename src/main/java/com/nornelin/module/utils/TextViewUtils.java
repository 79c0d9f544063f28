package com.nornelin.module.utils;

import android.animation.ObjectAnimator;
import android.widget.TextView;

/**
 * TextView helpers.
 */
public class TextViewUtils {

    private static final int DURATION = 300;

    /**
     * Folds or unfolds a TextView to maxLines with an animated height change, e.g. 1 to fold a
     * long rule text and 999 to show it whole. The line count is animated, so the height follows
     * the text.
     */
    public static void setMaxLinesWithAnimation(final TextView textView, final int maxLines) {
        int from = Math.max(1, Math.min(textView.getLineCount(), textView.getMaxLines()));
        int to = Math.max(1, Math.min(maxLines, Math.max(textView.getLineCount(), 1)));
        if (from == to) {
            textView.setMaxLines(maxLines);
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(textView, "maxLines", from, to);
        animator.setDuration(DURATION);
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                textView.setMaxLines(maxLines);
            }
        });
        animator.start();
    }
}
