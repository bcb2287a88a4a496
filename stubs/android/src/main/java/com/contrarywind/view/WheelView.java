// Stand-in for Android-PickerView's WheelView (com.contrarywind.view.WheelView): a vertical wheel of text items; dragging it settles on the nearest item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Draws the adapter's items as lines of text around the current item, shifted by the drag offset,
 * with two divider lines around the centre and an optional label beside the centre text; on
 * release it jumps straight to the nearest item, makes it current and reports it to the listener.
 */
public class WheelView extends View {
    /** How the two lines around the centre item are drawn: across the whole width, or just around its text. */
    public enum DividerType {
        FILL, WRAP
    }

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int currentItem;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xff2a2a2a;
    private int textColorOut = 0xffa8a8a8;
    private int dividerColor = 0xffd5d5d5;
    private DividerType dividerType = DividerType.FILL;
    private String label;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** How far the wheel is dragged from the current item, in pixels; positive moves towards later items. */
    private float scrollOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = itemCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves the wheel to this item without telling the listener. */
    public void setCurrentItem(int currentItem) {
        int count = itemCount();
        this.currentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        scrollOffset = 0;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        if (size > 0) {
            setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public DividerType getDividerType() {
        return dividerType;
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
            invalidate();
        }
    }

    /** Text drawn after the centre item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    private void setTextSizePx(float px) {
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    private String textOf(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item.toString();
    }

    /** The item index at a distance of steps from the current one, or -1 when a non-cyclic wheel has none there. */
    private int indexAt(int steps) {
        int count = itemCount();
        if (count == 0) {
            return -1;
        }
        int index = currentItem + steps;
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics metrics = centerPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int whole = (int) Math.floor(scrollOffset / itemHeight);
        float rest = scrollOffset - whole * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        float centerTextWidth = 0;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(whole + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * itemHeight - rest;
            String text = textOf(adapter.getItem(index));
            boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = isCenter ? centerPaint : outPaint;
            paint.setColor(isCenter ? textColorCenter : textColorOut);
            canvas.drawText(text, centerX, y + baselineShift, paint);
            if (isCenter) {
                centerTextWidth = paint.measureText(text);
                if (label != null && !label.isEmpty()) {
                    canvas.drawText(label, centerX + centerTextWidth / 2f + paint.measureText(label) / 2f + 6,
                            y + baselineShift, paint);
                }
            }
        }
        dividerPaint.setColor(dividerColor);
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP && centerTextWidth > 0) {
            float padding = centerPaint.getTextSize();
            left = Math.max(0, centerX - centerTextWidth / 2f - padding);
            right = Math.min(getWidth(), centerX + centerTextWidth / 2f + padding);
        }
        canvas.drawLine(left, top, right, top, dividerPaint);
        canvas.drawLine(left, bottom, right, bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                scrollOffset -= dy;
                if (!cyclic) {
                    float itemHeight = itemHeight();
                    float min = -currentItem * itemHeight;
                    float max = (itemCount() - 1 - currentItem) * itemHeight;
                    scrollOffset = Math.max(min, Math.min(max, scrollOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel jumps at once in this stub, unlike Android-PickerView, which keeps
                // turning with inertia after a fling and scrolls smoothly onto the item.
                settle();
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Snaps to the item nearest the centre and tells the listener. */
    private void settle() {
        int steps = Math.round(scrollOffset / itemHeight());
        int index = indexAt(steps);
        scrollOffset = 0;
        if (index >= 0) {
            currentItem = index;
        }
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }
}
