/*
 * Shows the view's String tag as a prefix drawn before the typed text, and widens the left padding
 * by the prefix's measured width so the text starts after it. Padding is recomputed at
 * construction and on every measure, but only when the tag differs from the last one applied.
 */
package com.cyvidex.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PhoneEditText extends AppCompatEditText {

    /**
     * x position where the prefix is drawn; stays -1 until a tag has been applied.
     */
    float mOriginalLeftPadding = -1;

    private String oldTag = "";

    public PhoneEditText(Context context) {
        super(context);
        calculatePrefix();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        calculatePrefix();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calculatePrefix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }

    private void calculatePrefix() {
        // The tag must be a String or null; any other type throws ClassCastException.
        String prefix = (String) getTag();
        if (!oldTag.equals(prefix) && prefix != null) {
            float[] widths = new float[prefix.length()];
            float textWidths = 0;
            getPaint().getTextWidths(prefix, widths);
            for (float w : widths) {
                textWidths += w;
            }
            mOriginalLeftPadding = getCompoundPaddingLeft();
            // Example: prefix glyph widths 10 and 8 sum to 18; with a compound left padding of 16,
            // the new left padding is 34.
            setPadding((int) (textWidths + mOriginalLeftPadding), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
            oldTag = prefix;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String prefix = (String) getTag();
        if (prefix != null) {
            // getLineBounds returns the baseline of the first line, so the prefix lines up
            // vertically with the typed text.
            canvas.drawText(prefix, mOriginalLeftPadding, getLineBounds(0, null), getPaint());
        }
    }

}
