/*
 * Lets the user edit their nickname. The field is prefilled from the "nickname" intent extra, and
 * a save click sends the trimmed text to UserViewModel under the "nick" key. When the view model
 * reports success, the trimmed field text is posted on EventBus and the screen closes. The view
 * model's loading flag shows or hides a load dialog, and its toast messages are shown as they
 * arrive. A text watcher keeps a length counter current, and an appended input filter rejects
 * space input with a toast.
 */
package com.lanvavia.nnyc.module.personalinfo

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.eventbus.PersonalUpdateNicknameMessage
import com.lanvavia.nnyc.helper.LoadDialogHelper
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.PopupUtils

import kotlinx.android.synthetic.main.activity_personal_info_edit.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/user/nickname")
class PersonNickNameEditActivity : BaseActivity() {

    lateinit var userViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info_edit)
        // initView only registers click listeners that read userViewModel when tapped, so
        // assigning it afterwards in initViewModel still comes before any use.
        initView()
        initViewModel()
    }

    private fun initViewModel() {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userViewModel.saveUserSetupSuccess.observe(this, Observer {
            it?.let {
                if (it) {
                    // The posted name is read from the field when success arrives, not taken from
                    // the value that was sent in setupUserInfo.
                    EventBus.getDefault().post(PersonalUpdateNicknameMessage(personalInfoEditEditText.text.toString().trim()))
                    finish()
                }
            }
        })
        userViewModel.loadingProgress.observe(this, Observer {
            it?.let {
                if (it) LoadDialogHelper.show(this) else LoadDialogHelper.dismiss()
            }
        })
        userViewModel.showToast.observe(this, Observer {
            PopupUtils.showToast(it)
        })
    }

    private fun initView() {
        textTitle.setText(R.string.personalInfoEditNicknameTitle)
        textCancel.setOnClickListener { finish() }
        textSave.setOnClickListener {
            val nickName = personalInfoEditEditText.text.toString().trim()
            // Whitespace-only input such as "   " trims to empty, so it shows a toast and sends no
            // request.
            if (nickName.isNotEmpty()) {
                userViewModel.setupUserInfo("nick", nickName)
            } else {
                PopupUtils.showToast(R.string.pleaseEditNickName)
            }
        }

        // The watcher is added before setText so the counter reflects the prefilled text right
        // away, for example "Tom" shows "3/10".
        personalInfoEditEditText.addTextChangedListener(PersonalInfoEditTextWatcher())
        personalInfoEditEditText.setText(intent.getStringExtra("nickname"))
        // The filter is installed after setText, so the prefilled text is not passed through it.
        setInputFilterForSpace()
    }

    @Suppress("KDocUnresolvedReference")
    /**
     *  dynamic add the filter without remove  old filter
     */
    private fun setInputFilterForSpace() {
        // Only an insertion whose whole source is a single space is blocked. Returning "" drops
        // that insertion, while null keeps the input unchanged.
        val inputFilter = InputFilter { source, _, _, _, _, _ ->
            if (source!! == " ") {
                PopupUtils.showToast(getString(R.string.noAllowSpace))
                return@InputFilter ""
            }
            return@InputFilter null
        }

        // Existing filters, such as any length limit set in the layout, are copied first so they
        // keep running, and the space filter is appended in the last slot.
        val oldFilters = personalInfoEditEditText.filters
        val newsFilter = arrayOfNulls<InputFilter>(oldFilters.size + 1)
        val len = oldFilters.size
        if (len > 0) {
            System.arraycopy(oldFilters, 0, newsFilter, 0, len)
        }

        newsFilter[len] = inputFilter

        // Every slot is filled by this point, so casting to a non-null array holds.
        personalInfoEditEditText.filters = newsFilter as Array<InputFilter>
    }

    inner class PersonalInfoEditTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                // The counter only displays the length against 10; this watcher does not limit
                // input.
                personalInfoEditLenTextView.text = "${it.length}/10"
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

}
