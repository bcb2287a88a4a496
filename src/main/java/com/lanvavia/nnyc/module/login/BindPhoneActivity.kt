/*
 * Screen for binding a phone number after fast login: it hosts a verify-code fragment whose
 * confirm button sends the phone and code to BindPhoneViewModel, and it finishes with RESULT_OK
 * once a non-null bind result arrives.
 */
package com.lanvavia.nnyc.module.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.result.BindingPhoneResult
import com.lanvavia.nnyc.manager.UserInfoManager

class BindPhoneActivity : BaseActivity() {

    private lateinit var viewModel:BindPhoneViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_bind_phone_after_fast_login)
        setTitle("")
        // The view model has to exist before observing and before the fragment callback can call
        // it, since viewModel is lateinit.
        initViewModel()

        observeViewModel()

        GetVerifyCodeFragmentHelper.createBindPhoneFragment(
            fragmentContainerViewId = R.id.layoutBindPhone,
            activity = this,
            finishButtonText = getString(R.string.comfirm_to_bind),
            type = GetVerifyCodeFragment.GetVerifyCodeType.EDIT_MOBILE,
            finishButtonCallback = { phone, verifyCode ->
                viewModel.bindPhone(phone, verifyCode, UserInfoManager.loginResult?.loginPlatform)
            },
            hintTextProvider = { hintTextView ->

                bindHintTextView(hintTextView)
            }
        )
    }

    private fun observeViewModel()
    {
        viewModel.bindPhoneSuccess.observe(this, Observer<BindingPhoneResult> {
            // A null value is skipped, so only a real bind result closes the screen and reports
            // success to the caller.
            if(null != it)
            {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    //设置绑定手机的提示文本
    private fun bindHintTextView(hintTextView: TextView)
    {
        hintTextView.text = getString(R.string.bind_phone_hint)
    }

    private fun initViewModel() {
        // The factory always returns a new BindPhoneViewModel regardless of modelClass.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return BindPhoneViewModel() as T
            }
        }).get(BindPhoneViewModel::class.java)
    }
}
