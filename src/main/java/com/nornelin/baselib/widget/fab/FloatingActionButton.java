package com.nornelin.baselib.widget.fab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A floating action button with a label. Inside a {@link FloatingActionMenu} the label is shown
 * beside the button while the menu is open; a button on its own shows no label.
 */
public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    private String labelText;

    /**
     * The label view the menu shows beside this button, or null outside a menu.
     */
    private TextView labelView;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
        if (labelView != null) {
            labelView.setText(labelText);
            labelView.setVisibility(labelText == null || labelText.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    void setLabelView(@Nullable TextView labelView) {
        this.labelView = labelView;
        setLabelText(labelText);
    }
}
