/*
 * Text view for clickable spans that routes touches through QMUILinkTouchMovementMethod and can
 * drop its pressed look while a span is being touched. The touch-span flag and the requested
 * pressed state are kept apart, so the displayed state can be recomputed whenever either one
 * changes.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.method.MovementMethod
import android.util.AttributeSet
import com.lanvavia.nnyc.widget.textview.QMUILinkTouchMovementMethod

open class ClickableSpanTextView : AppCompatTextView {

    private var touchSpanHint: Boolean = false
    private var pressed: Boolean = false
    private var consumeEvent: Boolean = true

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // A zero highlight colour is fully transparent, so no selection background is drawn over
        // touched spans.
        highlightColor = 0
        setMovementMethodCompat(QMUILinkTouchMovementMethod.instance)
        setShouldConsumeEvent(true)
    }

    fun setShouldConsumeEvent(consume: Boolean) {
        consumeEvent = consume
        isFocusable = consume
        isClickable = consume
        isLongClickable = consume
    }

    fun setMovementMethodCompat(movement: MovementMethod) {
        movementMethod = movement
        // Setting a movement method makes TextView focusable and clickable again, so the opt-out
        // is reapplied.
        if (!consumeEvent) {
            setShouldConsumeEvent(false)
        }
    }

    override fun setPressed(pressed: Boolean) {
        this.pressed = pressed
        super.setPressed(pressed && !touchSpanHint)
    }

    fun setTouchSpanHint(value: Boolean) {
        if (touchSpanHint != value) {
            touchSpanHint = value
            setPressed(pressed)
        }
    }
}
