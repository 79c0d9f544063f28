/*
 * Loading indicator of three equally spaced circular dots that pulse one after another. The
 * constructor uses the view's background colour as the dot colour and makes the background
 * transparent. The first layout sizes the dots from the view's width and starts an animation
 * cycle, and the last dot's end listener begins the next cycle. Detaching from the window stops
 * the animators and clears the flag, so the next layout starts them again.
 */
package com.nornelin.baselib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewLoadingDotsGrow extends LinearLayout {
    private ImageView[] dots;
    private ObjectAnimator[] animators;
    /**
     * One drawable is shared by all three ImageViews, so the dots always have the same colour.
     */
    private GradientDrawable dotDrawable = new GradientDrawable();
    private Context context;
    /**
     * Makes onLayout size the dots and start the animations only once per attachment.
     */
    boolean animationStarted = false;

    public ViewLoadingDotsGrow(Context context) {
        this(context, null);
    }
    public ViewLoadingDotsGrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initDots();
    }
    public ViewLoadingDotsGrow(Context context, AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initDots();
    }

    private void initDots() {
        //获取当前背景颜色，默认灰色
        Drawable background = getBackground();
        // Only a plain colour background sets the dot colour; a null or any other kind of drawable
        // falls back to gray.
        int color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.GRAY;
        //设置当前背景颜色为透明
        setBackgroundColor(Color.TRANSPARENT);
        removeAllViews();
        //3个圆点
        dots = new ImageView[3];
        LinearLayout[] layout = new LinearLayout[3];

        dotDrawable.setShape(GradientDrawable.OVAL);
        //圆点当前颜色
        dotDrawable.setColor(color);
        dotDrawable.setSize(200, 200);
        // Zero width with weight 1 splits the row width equally among the three wrappers; the same
        // params object is reused for all of them.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;

        for (int i = 0; i < 3; i++) {
            //创建圆点View，设置一个线性布局包裹起来作为父布局，宽度平分
            layout[i] = new LinearLayout(context);
            layout[i].setGravity(Gravity.CENTER);
            layout[i].setLayoutParams(layoutParams);
            dots[i] = new ImageView(context);
            dots[i].setBackgroundDrawable(dotDrawable);
            layout[i].addView(dots[i]);
            addView(layout[i]);
        }
    }

    private void startAnimations() {
        animators = new ObjectAnimator[3];
        //3个小圆点依次进行动画
        for (int i = 0; i < 3; i++) {
            // Each dot scales up to 1.5 times and, with one reversed repeat, back down to 1, so
            // one dot's pulse lasts 600 ms.
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(SCALE_X, 1.5f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(SCALE_Y, 1.5f);
            animators[i] = ObjectAnimator.ofPropertyValuesHolder(dots[i], holderX, holderY);
            animators[i].setRepeatCount(1); // 设置动画重复一次
            animators[i].setRepeatMode(ValueAnimator.REVERSE); // 设置动画反转
            animators[i].setDuration(300);
            // Delays of 0, 300 and 600 ms start each dot as the one before it reaches its peak,
            // and the last dot finishes at 1200 ms.
            animators[i].setStartDelay(i * 300); // 通过设置动画开始的延迟时间，从而控制动画出现的顺序。
            animators[i].start();
        }
        //最后一圆点点动画结束后继续下一次
        animators[2].addListener(new AnimListener(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeAllListeners runs before end, so ending the last animator does not trigger
        // AnimListener and restart the cycle.
        if (animators != null && animators.length > 0) {
            for (int i = 0; i < 3; i++) {
                if (animators[i] != null && animators[i].isStarted()) {
                    animators[i].removeAllListeners();
                    animators[i].end();
                    animators[i].cancel();
                }
            }
        }
        animationStarted = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //防止重复设置动画
        if (!animationStarted) {
            animationStarted = true;
            //平分控件宽度给小圆点view，圆点总数目为3个
            LayoutParams params = new LayoutParams(getWidth() / 6, getWidth() / 6);

            for (int i = 0; i < 3; i++) {
                dots[i].setLayoutParams(params);
            }
            //开始动画
            startAnimations();
        }
    }

    /**
     * Starts a fresh set of three animators whenever the animator it is attached to ends.
     */
    class AnimListener extends AnimatorListenerAdapter {
        ViewLoadingDotsGrow view;

        public AnimListener(ViewLoadingDotsGrow view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            //开始下一次动画
            view.startAnimations();
        }
    }

}
