// Stand-in for the emphasis text view library (com.athkalia.emphasis; not served by any registry):
// a TextView that highlights every occurrence of a given text in the text it shows, with only the
// members the app calls.
package com.athkalia.emphasis;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class EmphasisTextView extends TextView {

    private String textToHighlight;
    private int highlightColorResId = android.R.color.holo_orange_dark;
    private boolean caseInsensitive = false;
    private HighlightMode highlightMode = HighlightMode.BACKGROUND;

    public EmphasisTextView(Context context) {
        super(context);
    }

    public EmphasisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmphasisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextToHighlight(String textToHighlight) {
        this.textToHighlight = textToHighlight;
    }

    /** The highlight colour, as a colour resource id. */
    public void setTextHighlightColor(int colorResId) {
        this.highlightColorResId = colorResId;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    public void setHighlightMode(HighlightMode highlightMode) {
        this.highlightMode = highlightMode;
    }

    /** Marks every occurrence of the text to highlight in the shown text; earlier marks are dropped. */
    @SuppressWarnings("deprecation")
    public void highlight() {
        String shown = getText().toString();
        SpannableString spannable = new SpannableString(shown);
        if (textToHighlight != null && textToHighlight.length() > 0) {
            String haystack = caseInsensitive ? shown.toLowerCase(Locale.getDefault()) : shown;
            String needle = caseInsensitive ? textToHighlight.toLowerCase(Locale.getDefault()) : textToHighlight;
            int color = getResources().getColor(highlightColorResId);
            int from = haystack.indexOf(needle);
            while (from >= 0) {
                Object span = highlightMode == HighlightMode.TEXT
                        ? new ForegroundColorSpan(color)
                        : new BackgroundColorSpan(color);
                spannable.setSpan(span, from, from + needle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = haystack.indexOf(needle, from + needle.length());
            }
        }
        setText(spannable);
    }
}
