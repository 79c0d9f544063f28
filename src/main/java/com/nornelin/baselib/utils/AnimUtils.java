package com.nornelin.baselib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows or hides a view by growing or shrinking its height (and turning an optional arrow view
 * half a turn).
 */
public class AnimUtils {

    private static final long DURATION = 300L;

    private final View view;
    private final View arrow;
    private final int height;

    private AnimUtils(Context context, View view, View arrow, int heightDp) {
        this.view = view;
        this.arrow = arrow;
        this.height = (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param view     the view to show or hide
     * @param arrow    a view turned with the toggle, or null
     * @param heightDp the view's full height in dp
     */
    public static AnimUtils newInstance(Context context, View view, View arrow, int heightDp) {
        return new AnimUtils(context, view, arrow, heightDp);
    }

    /**
     * View.VISIBLE grows the view from 0 to its full height; any other value shrinks it to 0 and
     * then gives it that visibility.
     */
    public void toggle(final int visibility) {
        if (visibility == View.VISIBLE) {
            setHeight(0);
            view.setVisibility(View.VISIBLE);
            animateHeight(0, height, visibility);
            if (arrow != null) {
                arrow.animate().rotation(180f).setDuration(DURATION).start();
            }
        } else {
            int start = view.getHeight() > 0 ? view.getHeight() : height;
            animateHeight(start, 0, visibility);
            if (arrow != null) {
                arrow.animate().rotation(0f).setDuration(DURATION).start();
            }
        }
    }

    private void animateHeight(int from, int to, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endVisibility != View.VISIBLE) {
                    view.setVisibility(endVisibility);
                    // Give the height back, so a later plain setVisibility(VISIBLE) shows it whole.
                    setHeight(height);
                }
            }
        });
        animator.start();
    }

    private void setHeight(int value) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = value;
        view.setLayoutParams(params);
    }
}
