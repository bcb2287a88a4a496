package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.viewmodel.UserViewModel

/**
 * The home page's daily sign-in prompt: the streak message, today's reward, and a button that signs
 * in through the user view model and closes the prompt.
 */
class SignInDialog(context: Context, private val message: String?, private val rewardText: String?,
                   private val userViewModel: UserViewModel) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign_in)
        findViewById<TextView>(R.id.signInMessageTextView).text = message
        findViewById<TextView>(R.id.signInRewardTextView).text = rewardText
        findViewById<TextView>(R.id.signInButtonTextView).setOnClickListener(View.OnClickListener {
            userViewModel.signIn()
            dismiss()
        })
    }
}
