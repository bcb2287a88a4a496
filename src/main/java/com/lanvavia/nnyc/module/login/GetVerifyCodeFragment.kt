/*
 * Builds a phone-number plus SMS-code entry form used both for login and for changing the bound
 * mobile number. The host configures button text, callbacks and the type through setters before
 * the view is created, because onViewCreated reads them once while building the UI. Text edits and
 * button clicks are forwarded to GetVerifyCodeViewModel, whose LiveData outputs drive the enabled
 * state, colour and countdown text of the buttons. When the view model asks for a captcha, a
 * CaptchaSmsCodeDialog is shown, and solving it re-sends the SMS request.
 */
package com.lanvavia.nnyc.module.login

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.requireView
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.helper.ColorHelper
import com.lanvavia.nnyc.widget.CaptchaSmsCodeDialog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import java.io.Serializable

@Instrumented
class GetVerifyCodeFragment : Fragment() {
    /**
     * Decides whether the last saved mobile is prefilled, and supplies the type string sent with
     * every SMS request.
     */
    private var bindPhoneType = GetVerifyCodeType.EDIT_MOBILE
    private var finishButtonText: String = ""
    private var finishButtonClickCallback: ((phoneNumber:String,verifyCode: String) -> Unit)? = null
    private var hintTextViewProvider: ((hintTextView: TextView) -> Unit)? = null
    /**
     * Read from the view on each access and trimmed, so padded input is validated and sent without
     * surrounding spaces; requireView means it must not be read before the view exists or after it
     * is destroyed.
     */
    internal val phoneNumber
        get() = requireView().findViewById<EditText>(R.id.editTextPhoneNumber).text.toString().trim()

    /**
     * Unlike phoneNumber, the code is not trimmed.
     */
    internal val verifyCode
        get() = requireView().findViewById<EditText>(R.id.editTextVerifyCode).text.toString()

    internal lateinit var viewModel: GetVerifyCodeViewModel
    private var mImageVerifyDialog: CaptchaSmsCodeDialog?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bind_phone, container, false)
    }

    /**
     * The order matters: initView prefills the number before the text watcher is attached, so the
     * prefill does not trigger the watcher, and bindViewFromViewModel then computes the initial
     * button states from that prefilled text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
        observeViewModel()
        bindViewFromViewModel()
        bindEditTextWatcher()
        bindFinishButtonClickAction()
    }

    /**
     * Like the other setters, it only takes effect if called before onViewCreated, since the value
     * is applied once in initView.
     */
    fun setFinishButtonText(text: String) {
        this.finishButtonText = text
    }

    fun setBindPhoneType(type:GetVerifyCodeType){
        this.bindPhoneType = type
    }

    fun setFinishButtonClickCallback(callback: (phoneNumber:String,verifyCode: String) -> Unit) {
        this.finishButtonClickCallback = callback
    }

    fun setHintTextProvider(provider: (hintTextView: TextView) -> Unit) {
        this.hintTextViewProvider = provider
    }

    private fun bindFinishButtonClickAction() {
        requireView().findViewById<TextView>(R.id.textViewFinish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // Passes the current trimmed phone and raw code; if no callback was set, the click
                // does nothing.
                finishButtonClickCallback?.invoke(phoneNumber, verifyCode)
            }
        })
    }

    private fun initView() {
        bindClickAction()
        bindFinishButtonText()
        // The host receives the hint TextView itself, so it can set text, style or visibility as
        // it needs.
        hintTextViewProvider?.invoke(requireView().findViewById(R.id.textViewBindPhoneHint))
        autoFillLastSuccessLoginNumber()
    }

    private fun bindFinishButtonText() {
        (requireView().findViewById<TextView>(R.id.textViewFinish)).text = finishButtonText
    }

    private fun bindClickAction() {
        requireView().findViewById<TextView>(R.id.textViewGetVerifyCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // Moves focus to the code field before the request so the user can type the code
                // as soon as it arrives.
                autoSelectEditTextVerifyCode()
                viewModel.sendSmsVerifyCode(phoneNumber, bindPhoneType.type)
            }
        })

        requireView().findViewById<ImageView>(R.id.imageViewClearInput).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // Clearing fires the shared text watcher, which hides this clear icon and
                // recalculates both button states.
                requireView().findViewById<EditText>(R.id.editTextPhoneNumber).setText("")
            }
        })
    }

    private fun autoSelectEditTextVerifyCode(){
        requireView().findViewById<EditText>(R.id.editTextVerifyCode).requestFocus()
    }

    /**
     * Only the LOGIN type prefills; EDIT_MOBILE starts empty.
     */
    private fun autoFillLastSuccessLoginNumber(){
        if(bindPhoneType == GetVerifyCodeType.LOGIN){
            val loginMobile= Preference.saveMobile
            requireView().findViewById<EditText>(R.id.editTextPhoneNumber).setText(loginMobile)
            // Puts the cursor after the last character, for example at index 11 for an
            // 11-character number, and at 0 when nothing was saved.
            requireView().findViewById<EditText>(R.id.editTextPhoneNumber).setSelection(loginMobile?.length ?: 0)
        }
    }

    private fun initViewModel() {
        viewModel = GetVerifyCodeViewModel()
    }

    private fun bindViewFromViewModel() {
        // Seeds the button states once, since the watcher only reacts to later edits.
        viewModel.handleFinishButtonEnable(phoneNumber, verifyCode)
        viewModel.handleGetVerifyCodeButtonStatus(phoneNumber)
    }

    private fun observeViewModel() {
        viewModel.bindGetVerifyButtonCountDownText.observe(this, Observer<String?
            > { it?.let(this::bindGetVerifyButtonText) })

        // Each pair carries the enabled flag first and a colour resource id second.
        viewModel.bindGetVerifyButtonEnableAndColor.observe(this, Observer { it?.let { pair -> bindGetVerifyCodeButtonStatus(pair.first, pair.second) } })
        viewModel.bindFinishButtonEnable.observe(this, Observer {
            it?.let(this::bindIntoAppButtonStatus)
        })

        // Show the captcha dialog; once solved, request the SMS code again with the captcha value
        viewModel.needVerifyCode.observe(this, Observer {
            if(it!=null) {
               // A new dialog is created only when none is currently showing, so repeated captcha
               // requests do not stack dialogs.
               if (mImageVerifyDialog?.isShowing != true) {
                    mImageVerifyDialog = CaptchaSmsCodeDialog(context)
                   mImageVerifyDialog?.successCallback = {
                       mImageVerifyDialog?.dismiss()
                       viewModel.sendSmsVerifyCode(phoneNumber, bindPhoneType.type,it)
                   }
                   mImageVerifyDialog?.let { dialog ->
                       dialog.show()
                       VdsAgent.showDialog(dialog)
                   }
              }
           }
        })
    }

    /**
     * The colour resource is resolved against the fragment's context and then applied together
     * with the enabled flag.
     */
    private fun bindGetVerifyCodeButtonStatus(isEnable: Boolean, textColorResourceId: Int) {
        requireView().findViewById<TextView>(R.id.textViewGetVerifyCode).setTextColor(
                ColorHelper.getColor(context, textColorResourceId))
        requireView().findViewById<TextView>(R.id.textViewGetVerifyCode).isEnabled = isEnable
    }

    private fun bindGetVerifyButtonText(text:String) {
        requireView().findViewById<TextView>(R.id.textViewGetVerifyCode).text =
                text
    }

    private fun bindIntoAppButtonStatus(isPhoneNumberAndVerifyCodeAllValid: Boolean) {
        requireView().findViewById<TextView>(R.id.textViewFinish).isEnabled = isPhoneNumberAndVerifyCodeAllValid
    }

    /**
     * One watcher instance is shared by both fields, so an edit in either one updates the clear
     * icon and both buttons.
     */
    private fun bindEditTextWatcher() {
        val editTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<ImageView>(R.id.imageViewClearInput).visibility =
                        if (phoneNumber.isEmpty()) View.GONE else View.VISIBLE
                viewModel.handleGetVerifyCodeButtonStatus(phoneNumber)
                viewModel.handleFinishButtonEnable(phoneNumber, verifyCode)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        requireView().findViewById<EditText>(R.id.editTextPhoneNumber).addTextChangedListener(editTextWatcher)
        requireView().findViewById<EditText>(R.id.editTextVerifyCode).addTextChangedListener(editTextWatcher)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * The type string is the value handed to sendSmsVerifyCode.
     */
    enum class GetVerifyCodeType(val type:String): Serializable {
        LOGIN("login"),
        EDIT_MOBILE("editMobile")
    }
}
