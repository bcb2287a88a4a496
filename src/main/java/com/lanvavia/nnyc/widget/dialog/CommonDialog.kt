/*
 * Builds a centered, full-width dialog from the shared dialog_common_layout. The nested Builder
 * collects title, message, button labels, colors, listeners and close rules through chained
 * setters. create() then inflates the layout and applies all of them in one pass. Title and
 * message each have a String field and a Spanned field, and each setter for one form clears the
 * other, so the last call wins. A custom content view replaces the built-in message area. The
 * title, message and buttons are hidden when their text is empty. create() returns null when the
 * Builder was given no context.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.support.annotation.StyleRes
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatDialog
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.widget.textview.ShapeTextView

open class CommonDialog(context: Context, @StyleRes themeResId: Int) : AppCompatDialog(context, themeResId) {
    /**
     * Holds every setting until create() reads it. Each setter returns this same Builder so calls
     * can be chained. Nothing is applied to a dialog before create().
     */
    class Builder(private val context: Context?) {
        private var title: Spanned? = null
        private var message: Spanned? = null
        private var titleStr: String? = null
        private var messageStr: String? = null
        /**
         * The default sizes are resolved once, when the Builder is constructed. They are later
         * assigned to TextView.textSize, which reads the float in sp units.
         */
        private var titleSize = getRealSPValue(R.dimen.sp_17).toFloat()
        private var titleColor = Color.BLACK
        private var messageColor = Color.parseColor("#4f4f4f")
        private var messageTextSize = getRealSPValue(R.dimen.sp_14).toFloat()
        private var messageTextGravity = Gravity.CENTER_HORIZONTAL
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var positiveTextColor: Int = Color.WHITE
        private var negativeTextColor: Int = Color.BLACK
        /**
         * A value of 0 means the color was not set, so create() leaves the ShapeTextView's own
         * fill or stroke in place. Stroke widths are applied only when greater than 0.
         */
        private var positiveFillColor = 0
        private var positiveStrokeColor = 0
        private var positiveStrokeWidth = 0
        private var negativeFillColor = 0
        private var negativeStrokeColor = 0
        private var negativeStrokeWidth = 0
        /**
         * Drives setCancelable and also gates canOutsideClose: when this is false, tapping outside
         * cannot close the dialog, whatever canOutsideClose holds.
         */
        private var canClose = true
        private var positiveClickListener: DialogInterface.OnClickListener? = null
        private var negativeClickListener: DialogInterface.OnClickListener? = null
        /**
         * When non-null, this view replaces the children of consContent, and every message setting
         * is ignored.
         */
        private var contentView: View? = null
        private var canOutsideClose = true
        private var needShowCloseButton = false

        /**
         * Clears the Spanned title so that the plain string is the one create() shows. Passing
         * null or "" hides the title, unless a Spanned title is set later.
         */
        fun setTitle(title: String?): Builder {
            this.title = null
            this.titleStr = title
            return this
        }

        /**
         * Mirror of the String overload: it clears titleStr so this Spanned value is the one used.
         */
        fun setTitle(title: Spanned?): Builder {
            this.titleStr = null
            this.title = title
            return this
        }

        fun setTitleSize(titleSize: Float): Builder {
            this.titleSize = titleSize
            return this
        }

        fun setTitleColor(titleColor: Int): Builder {
            this.titleColor = titleColor
            return this
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
         * value fails here rather than in create().
         */
        fun setTitleColor(titleColor: String): Builder {
            this.titleColor = Color.parseColor(titleColor)
            return this
        }

        /**
         * Every call overwrites the gravity, even when the default is taken. A later
         * setContentSpan call likewise replaces both the text and the gravity.
         */
        fun setContentText(message: String?, gravity: Int = Gravity.CENTER_HORIZONTAL): Builder {
            this.message = null
            this.messageStr = message
            this.messageTextGravity = gravity
            return this
        }

        fun setContentSpan(message: Spanned?, gravity: Int = Gravity.CENTER_HORIZONTAL): Builder {
            this.messageStr = null
            this.message = message
            this.messageTextGravity = gravity
            return this
        }

        fun setContentColor(messageColor: Int): Builder {
            this.messageColor = messageColor
            return this
        }

        fun setContentColor(messageColor: String): Builder {
            this.messageColor = Color.parseColor(messageColor)
            return this
        }

        fun setContentSize(messageSize: Float): Builder {
            this.messageTextSize = messageSize
            return this
        }

        fun setCanClose(canClose: Boolean): Builder {
            this.canClose = canClose
            return this
        }

        fun setCanOutsideClose(canOutsideClose: Boolean): Builder {
            this.canOutsideClose = canOutsideClose
            return this
        }

        /**
         * The view is added to consContent during create(). Once it is set, setContentText and
         * setContentSpan have no visible effect.
         */
        fun setContentView(contentView: View): Builder {
            this.contentView = contentView
            return this
        }

        fun setPositiveTextColor(textColor: Int): Builder {
            this.positiveTextColor = textColor
            return this
        }

        fun setPositiveStrokeColor(strokeColor: Int): Builder {
            this.positiveStrokeColor = strokeColor
            return this
        }

        fun setPositiveFillColor(fillColor: Int): Builder {
            this.positiveFillColor = fillColor
            return this
        }

        fun setPositiveTextColor(textColor: String): Builder {
            this.positiveTextColor = Color.parseColor(textColor)
            return this
        }

        /**
         * The listener is optional. The button appears only if positiveText is non-empty, so
         * passing "" hides it.
         */
        fun setPositiveButton(positiveText: String, onClickListener: DialogInterface.OnClickListener? = null): Builder {
            this.positiveText = positiveText
            this.positiveClickListener = onClickListener
            return this
        }

        fun setNegativeTextColor(textColor: Int): Builder {
            this.negativeTextColor = textColor
            return this
        }

        fun setNegativeStrokeColor(strokeColor: Int): Builder {
            this.negativeStrokeColor = strokeColor
            return this
        }

        fun setNegativeFillColor(fillColor: Int): Builder {
            this.negativeFillColor = fillColor
            return this
        }

        fun setNegativeTextColor(textColor: String): Builder {
            this.negativeTextColor = Color.parseColor(textColor)
            return this
        }

        fun setNegativeButton(negativeText: String, onClickListener: DialogInterface.OnClickListener? = null): Builder {
            this.negativeText = negativeText
            this.negativeClickListener = onClickListener
            return this
        }

        /**
         * Only true changes anything: create() then shows the close image and makes it dismiss the
         * dialog. With false, the layout's own visibility for that image stays.
         */
        fun showCloseButton(needShowCloseButton: Boolean): Builder {
            this.needShowCloseButton = needShowCloseButton
            return this
        }


        /**
         * Applies the steps in a fixed order: window sizing, layout inflation, view lookup, then
         * title, message, buttons, and finally the close flags. Each call builds a new dialog from
         * the Builder's current fields.
         */
        fun create(): CommonDialog? {
            context?.let {
                val inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialog = CommonDialog(it, R.style.CustomStyleDialog)
                val window = dialog.window
                // Horizontal padding of dp_30 on each side of the decor view, combined with a
                // MATCH_PARENT width, keeps the dialog inset from the screen edges.
                window?.decorView?.setPadding(getDimenIntValue(R.dimen.dp_30), 0, getDimenIntValue(R.dimen.dp_30), 0)
                val layoutParams = window?.attributes
                layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Dims the content behind the dialog; 0 would mean no dimming and 1 fully dark.
                layoutParams?.dimAmount = 0.7f
                window?.attributes = layoutParams
                window?.setGravity(Gravity.CENTER)

                // Inflated with no parent, so the layout params are supplied explicitly on the
                // next line.
                val layout = inflater.inflate(R.layout.dialog_common_layout, null)
                dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                val consContent: ConstraintLayout = layout.findViewById(R.id.consContent)
                val titleTextView: TextView = layout.findViewById(R.id.dialogTitleTextView)
                val messageTextView: TextView = layout.findViewById(R.id.dialogMessageTextView)
                val confirmButton: ShapeTextView = layout.findViewById(R.id.dialogConfirmButton)
                val cancelButton: ShapeTextView = layout.findViewById(R.id.dialogCancelButton)
                val closeButton: ImageView = layout.findViewById(R.id.dialogCloseImageView)

                // set title
                titleTextView.apply {
                    textSize = titleSize
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                    // The String title wins over the Spanned one. If both are null or empty, the
                    // title view is emptied and removed from the layout with GONE, so it takes no
                    // space. For example, setTitle("") hides the title.
                    if (!titleStr.isNullOrEmpty()) text = titleStr
                    else if (!this@Builder.title.isNullOrEmpty()) text = this@Builder.title
                    else {
                        text = ""
                        visibility = View.GONE
                    }
                }

                // Message settings are applied only when no custom view is set. The same
                // String-before-Spanned precedence is used, and GONE is set when both are empty.
                if (contentView == null) {
                    messageTextView.apply {
                        textSize = messageTextSize
                        gravity = messageTextGravity
                        setTextColor(messageColor)
                        when {
                            !messageStr.isNullOrEmpty() -> {
                                visibility = View.VISIBLE
                                text = messageStr
                            }
                            !message.isNullOrEmpty() -> {
                                visibility = View.VISIBLE
                                text = message
                            }
                            else -> visibility = View.GONE
                        }
                    }

                } else {
                    // Clears everything the layout placed in consContent before adding the custom
                    // view.
                    consContent.removeAllViews()
                    consContent.addView(contentView)
                }

                // An empty or null label hides the button entirely. Color overrides are applied
                // only when they are non-zero, so unset values keep the button's own look.
                if (!positiveText.isNullOrEmpty()) {
                    confirmButton.apply {
                        visibility = View.VISIBLE
                        text = positiveText
                        setTextColor(positiveTextColor)
                        if (positiveFillColor != 0) fillColor = positiveFillColor
                        if (positiveStrokeColor != 0) strokeColor = positiveStrokeColor
                        if (positiveStrokeWidth > 0) strokeWidth = positiveStrokeWidth
                        // The dialog is dismissed first, then the optional listener is called with
                        // the dialog and BUTTON_POSITIVE. The listener therefore runs after
                        // dismissal.
                        setOnClickListener {
                            dialog.dismiss()
                            positiveClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                        }
                    }
                } else {
                    confirmButton.visibility = View.GONE
                }

                // Same rules as the positive button: an empty label hides it, and only non-zero
                // color overrides are applied.
                if (!negativeText.isNullOrEmpty()) {
                    cancelButton.apply {
                        visibility = View.VISIBLE
                        text = negativeText
                        setTextColor(negativeTextColor)
                        if (negativeFillColor != 0) fillColor = negativeFillColor
                        if (negativeStrokeColor != 0) strokeColor = negativeStrokeColor
                        if (negativeStrokeWidth > 0) strokeWidth = negativeStrokeWidth
                        // The dialog is dismissed before the listener is called with
                        // BUTTON_NEGATIVE.
                        setOnClickListener {
                            dialog.dismiss()
                            negativeClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                        }
                    }
                } else {
                    cancelButton.visibility = View.GONE
                }

                if (needShowCloseButton) {
                    closeButton.visibility = View.VISIBLE
                    closeButton.setOnClickListener { dialog.dismiss() }
                }

                dialog.setContentView(layout)
                // Example: with canClose true and canOutsideClose false, the back key cancels the
                // dialog but outside taps do not. With canClose false, neither one does, and only
                // the buttons or the close image can close it.
                dialog.setCancelable(canClose)
                // touching outside may only close the dialog when it can be closed at all
                dialog.setCanceledOnTouchOutside(if (canClose) canOutsideClose else canClose)

                return dialog
            }
            // Reached only when the Builder's context is null, so callers must handle a null
            // dialog.
            return null
        }
    }


}
