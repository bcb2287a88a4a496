package com.lanvavia.nnyc.widget

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.lanvavia.nnyc.R

/**
 * Builds the shared dialogs of the older screens. The create/build methods return the dialog
 * unshown (callers show it); the show methods show it as well.
 */
object DialogFactory {

    @JvmStatic
    fun createShareDialog(context: Context?): ShareDialog = ShareDialog(context)

    @JvmStatic
    fun createScreenShotDialog(context: Context?): ScreenShotDialog = ScreenShotDialog(context)

    /** A question-error dialog with the six option texts, shown at once. */
    @JvmStatic
    fun createQuestionErrorDialog(context: Context?, options: Array<String>,
                                  listener: QuestionErrorDialog.OnSubmitListener?): QuestionErrorDialog {
        val dialog = QuestionErrorDialog(context)
        dialog.setOptions(options, listener)
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun showQuestionErrorDialog(context: Context?, options: Array<String>,
                                listener: QuestionErrorDialog.OnSubmitListener?): QuestionErrorDialog =
        createQuestionErrorDialog(context, options, listener)

    /** Content text with the layout's own button texts; one listener serves both buttons. */
    @JvmStatic
    fun createTitleDialog(context: Context?, message: String?, listener: View.OnClickListener?): TitleDialog {
        val dialog = TitleDialog(context)
        dialog.setContent(message)
        dialog.setButtonListeners(listener)
        return dialog
    }

    /** Content text and button texts ([0] confirm, [1] cancel); one listener serves both buttons. */
    @JvmStatic
    fun createTitleDialog(context: Context?, message: String?, buttons: Array<String>,
                          listener: View.OnClickListener?): TitleDialog {
        val dialog = TitleDialog(context)
        dialog.setContentAndButtons(message, buttons)
        dialog.setButtonListeners(listener)
        return dialog
    }

    @JvmStatic
    fun createDialog(context: Context?, message: String?, listener: View.OnClickListener?): TitleDialog =
        createTitleDialog(context, message, listener)

    @JvmStatic
    fun buildMessagePlaceholderLayout(context: Context?, message: String?, listener: View.OnClickListener?): TitleDialog =
        createTitleDialog(context, message, listener)

    /**
     * Shows a two-button dialog: a click on either button closes it, then runs the confirm
     * ([buttons][0]) or cancel ([buttons][1]) listener.
     */
    @JvmStatic
    fun showDialog(context: Context?, message: String?, buttons: Array<String>,
                   confirmListener: View.OnClickListener?, cancelListener: View.OnClickListener?): TitleDialog {
        val dialog = TitleDialog(context)
        dialog.setContentAndButtons(message, buttons)
        dialog.setButtonListeners(View.OnClickListener { v ->
            dialog.dismiss()
            when (v.id) {
                R.id.confirmDialogButton -> confirmListener?.onClick(v)
                R.id.cancelDialogButton -> cancelListener?.onClick(v)
            }
        })
        dialog.show()
        return dialog
    }

    /** Shows the popup below [anchor], moved vertically by [yOffset] pixels. */
    @JvmStatic
    fun showPopupWindow(anchor: View?, popupWindow: PopupWindow?, yOffset: Int) {
        if (anchor == null) return
        popupWindow?.showAsDropDown(anchor, 0, yOffset)
    }
}
