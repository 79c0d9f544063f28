/*
 * A vertical index bar that draws the strings in letters evenly down its height and reports which
 * one lies under the finger. Down and move report a row only when it changes. Any other action
 * clears the highlight, reports the current row and posts SHOW_TEXT with an empty string on RxBus.
 * letters is static, so every SlideBar draws and hit-tests the same array.
 */
package com.nornelin.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nornelin.baselib.common.rxbus.RxBus;

public class SlideBar extends View {
    private OnTouchLetterChangeListenner letterChangeListener;
    /**
     * A single empty entry, used as letters when the layout sets the attribute type="check".
     */
    private String[] letters_check = new String[]{""};
    private static String[] letters = new String[0];
    private boolean showBg = false;
    /**
     * Row last reported during a gesture; -1 means none, so a down on any valid row differs from
     * it.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    public SlideBar(Context context) {
        super(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = null;
        String value = null;
        //遍历
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            name = attrs.getAttributeName(i);//获取属性名
            value = attrs.getAttributeValue(i);//获取属性值
            // This replaces the shared static array, so it also affects every other SlideBar.
            if (name.equals("type") && value.equals("check")) {
                letters = letters_check;

            }
        }

    }

    public static String[] getLetters() {
        return letters;
    }

    public static void setLetters(String[] letters) {
        SlideBar.letters = letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - 10;
        int width = getWidth();
        // Replacing a null or empty array keeps the division below from dividing by zero.
        if (letters == null || letters.length < 1) {
            letters = new String[]{""};
        }
        int singleHeight = height / letters.length;
        if (showBg==true) {
            canvas.drawColor(Color.parseColor("#3F000000"));
        }

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.DKGRAY);
            paint.setAntiAlias(true);
            paint.setTextSize(40);
            float xPos = width / 2.0F - paint.measureText(letters[i]) / 2;
            // Baseline at the bottom of row i. With height 510 (500 after subtracting 10) and 5
            // letters, rows are 100 tall and row 2 sits at 300.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears colour, anti-aliasing and text size, which is why they are set again on
            // each pass.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;

        // The row is computed from the full height, while drawing uses height minus 10. Rows
        // outside 0 to letters.length - 1 never reach the listener.
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBg = true;
                // choose and the redraw change only when a listener is set and c is a valid row.
                if (oldChoose != c) {
                    if (letterChangeListener != null && c >= 0 && c < letters.length) {
                        choose = c;
                        letterChangeListener.onTouchLetterChange(event, letters[c]);

                        invalidate();
                    }

                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c) {
                    if (letterChangeListener != null && c >= 0 && c < letters.length) {
                        choose = c;
                        letterChangeListener.onTouchLetterChange(event, letters[c]);
                        invalidate();
                    }
                }

                break;
            // Up, cancel and any other action end the gesture: the row is reported even if
            // unchanged, and the overlay is removed.
            default:
                showBg = false;
                choose = -1;

                if (letterChangeListener != null && (c >= 0) && (c < letters.length)) {
                    letterChangeListener.onTouchLetterChange(event, letters[c]);
                }
                invalidate();
                RxBus.getInstance().post(SHOW_TEXT, "");
                break;
        }

        // Returning true consumes every event, so the whole gesture keeps coming to this view.
        return true;
    }

    public void setOnTouchLetterChangeListenner(
            OnTouchLetterChangeListenner letterChangeListener) {
        this.letterChangeListener = letterChangeListener;
    }

    public static final String SHOW_TEXT = "SHOW_TEXT";

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(MotionEvent event, String s);
    }

}
