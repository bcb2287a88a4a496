/*
 * Draws its text cropped tightly to the glyph bounds, with no font padding above or below. Both
 * onMeasure and onDraw call measureText, which fills the shared textBounds rect from a private
 * Paint set to the view's text size. onMeasure then sizes the view to exactly that rect. onDraw
 * shifts the baseline so the top-left corner of the glyphs lands at (0,0).
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NoPaddingTextView extends AppCompatTextView {
    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onDraw(@NonNull Canvas canvas) {
        String text = measureText();
        int oldLeft = this.textBounds.left;
        int oldBottom = this.textBounds.bottom;
        // Moves the rect so its top-left is at the origin, which makes bottom equal to the text
        // height. For example, bounds left=2, top=-20, bottom=5 become bottom=25, so the text is
        // drawn at x=-2 and baseline y=25-5=20, putting the tallest glyph top at y=0.
        this.textBounds.offset(-this.textBounds.left, -this.textBounds.top);
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.getCurrentTextColor());
        canvas.drawText(text, (float) (-oldLeft), (float) (this.textBounds.bottom - oldBottom), this.paint);
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        this.measureText();
        // top is negative, since glyphs above the baseline sit at negative y. So the height is the
        // distance from glyph top to glyph bottom, and the width is right minus left.
        this.setMeasuredDimension(this.textBounds.right - this.textBounds.left,
                -this.textBounds.top + this.textBounds.bottom);
    }

    private String measureText() {

        String text = getText().toString();
        int textLength = text.length();
        this.paint.setTextSize(this.getTextSize());
        this.paint.getTextBounds(text, 0, textLength, this.textBounds);

        // Empty text is forced to a zero width so the view collapses horizontally.
        if (textLength == 0)
            this.textBounds.right = this.textBounds.left;

        return text;
    }
}
