/*
 * Creates a GetVerifyCodeFragment, configures it and adds it to an activity's container in a
 * single call. All setters run before the add transaction, so the values are in place when the
 * fragment builds its view. It does nothing if the activity is null.
 */
package com.lanvavia.nnyc.module.login

import android.support.v4.app.FragmentActivity
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent

object GetVerifyCodeFragmentHelper {
    /**
     * The fragment is added under this tag, so it can later be looked up with findFragmentByTag.
     */
    private const val TAG = "BindPhone"
    fun createBindPhoneFragment(fragmentContainerViewId: Int,
                                activity: FragmentActivity?,
                                finishButtonText: String,
                                type: GetVerifyCodeFragment.GetVerifyCodeType,
                                finishButtonCallback: (phoneNumber:String,verifyCode: String) -> Unit,
                                hintTextProvider: (hintTextView: TextView) -> Unit){
        activity?:return

        val bindPhoneFragment = GetVerifyCodeFragment()
        bindPhoneFragment.setFinishButtonText(finishButtonText)
        // These wrapping lambdas only forward to the caller's functions unchanged.
        bindPhoneFragment.setFinishButtonClickCallback { phoneNumber: String, verifyCode: String ->
            finishButtonCallback.invoke(phoneNumber,verifyCode)
        }
        bindPhoneFragment.setHintTextProvider { hintTextViewProvider->
            hintTextProvider.invoke(hintTextViewProvider)
        }
        bindPhoneFragment.setBindPhoneType(type)

        val transaction = activity.supportFragmentManager.beginTransaction()
        val addTransaction = transaction.add(fragmentContainerViewId, bindPhoneFragment, TAG)
        // VdsAgent receives both the transaction and the one returned by add, before the commit.
        VdsAgent.onFragmentTransactionAdd(transaction, fragmentContainerViewId, bindPhoneFragment, TAG, addTransaction)
        // Commits even if the activity has already saved its state, at the cost of the add being
        // lost if that state is restored.
        addTransaction.commitAllowingStateLoss()
    }

}
