/*
 * Shows a new-version notice that is closed by its close image and records that it has been seen.
 * When created it sends an asynchronous user-setting request with UserSettingData(1) and sets
 * Preference.newVersionPrompt to true, both before any view is set.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.widget.ImageView

import api.ApiExecutor

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.result.data.UserSettingData
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.module.home.MainActivity

class NewVersionDialog(context: Context) : AppCompatDialog(context, R.style.transparentDialog),
    MainPopup {

    override var priority = 2

    override fun show(
        mainActivity: MainActivity
    ) {
        if (mainActivity.isFinishing.not()) {
            show()
        }

    }

    /**
     * The key is the class name alone, so every instance shares one key.
     */
    override fun key() = NewVersionDialog::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApiExecutor.executeOnAsync<BaseResult>(UserApi.userSetting(UserSettingData(1)))
        Preference.newVersionPrompt = true
        initView()
    }


    private fun initView() {
        setContentView(R.layout.layout_new_version_dialog)
        findViewById<ImageView>(R.id.imageClose)!!.setOnClickListener {
            dismiss()
        }
    }

}
