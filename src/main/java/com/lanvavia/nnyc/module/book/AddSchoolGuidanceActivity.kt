/*
 * Guides the user through picking a province, city and area and then a school in that area, and
 * submits both ids. onCreate raises the need-choose-school flag, wires the clicks and loads the
 * CityUtils lists that the address picker reads. The picker callback records the indices, name and
 * id of the area. The school dialog is then limited to that areaId and returns schoolId. commit()
 * hands both ids to the view model, and its commitResult observer clears the flag and moves on.
 * Through MainPopup, show() opens this screen by route, at priority 1.
 */
package com.lanvavia.nnyc.module.book

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.data.local.disk.UserPreference
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.CityUtils
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.textview.ShapeTextView

@Route(path = "/book/add_school_guidance")
class AddSchoolGuidanceActivity : BaseActivity(), MainPopup {

    /**
     * Holds province, city and area names joined by underscores, for example "P_C_A"; the address
     * field shows it with the underscores removed, as "PCA".
     */
    private var areaName = ""
    private var areaId = 0L
    /**
     * The last picker indices, passed back through setSelectOptions so the picker reopens on the
     * previous choice.
     */
    private var position1 = 0
    private var position2 = 0
    private var position3 = 0
    /**
     * Set only by the school dialog callback; it stays 0 until a school is picked.
     */
    private var schoolId = 0L
    /**
     * Used to tell whether a new picker choice changed the address, so a school from the old area
     * can be cleared.
     */
    private var lastSchoolAddress = ""

    /**
     * The factory builds the view model with no arguments; ViewModelProviders returns the same
     * instance for this activity while it lives.
     */
    private val viewModel: AddSchoolGuidanceViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AddSchoolGuidanceViewModel() as T
            }
        }).get(AddSchoolGuidanceViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_school)
        // Raised on every entry to this screen; only a successful commit in observer() lowers it
        // again.
        UserPreference.setNeedChooseSchool(true)
        initView()
        observer()
    }

    // Back presses are ignored on this screen
    override fun onBackPressed() {
    }

    private fun initView() {
        findViewById<TextView>(R.id.textSchoolAddress).setOnClickListener {
            showAddressDialog()
        }
        findViewById<TextView>(R.id.textSchoolName).setOnClickListener {
            // The school search is limited to areaId, so an address must be chosen before the
            // dialog opens.
            if (findViewById<TextView>(R.id.textSchoolAddress).text.isNullOrEmpty()) {
                PopupUtils.showToast("请选择学校地址")
            } else {
                showSchoolDialog()
            }
        }
        findViewById<ShapeTextView>(R.id.textCommit).setOnClickListener {
            if (findViewById<TextView>(R.id.textSchoolAddress).text.isNullOrEmpty()) {
                PopupUtils.showToast("请选择学校地址")
            } else if (findViewById<TextView>(R.id.textSchoolName).text.isNullOrEmpty()) {
                PopupUtils.showToast("请选择学校名称")
            } else {
                commit()
            }
        }
        // Must run before any click, since the picker callback and setPicker index into the
        // CityUtils lists.
        CityUtils.parseCityIdJson(this)
    }

    private fun observer() {
        // Fires on each successful commit, because the view model posts true only from its success
        // callback.
        viewModel.commitResult.observe(this) {
            UserPreference.setNeedChooseSchool(false)
            if (ConfigHelper.hasStudyBook()) {
                val intent = Intent(this, MainActivity::class.java)
                // Passes the extras that launched this screen on to MainActivity.
                this.intent.extras?.let { bundle ->
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            } else {
                RouterHelper.goAddBookGuidance(true)
            }
        }
    }

    private fun showAddressDialog() {
        val pickerBuilder = OptionsPickerBuilder(
            this
        ) { options1, option2, options3, v ->
            position1 = options1
            position2 = option2
            position3 = options3
            // The three indices walk nested lists; for example, options (2, 0, 5) give
            // provinceNames[2], cityNames[2][0] and areaNames[2][0][5], and the same path into
            // areaDatas gives areaId.
            areaName =
                CityUtils.provinceNames[options1] + "_" + CityUtils.cityNames[options1][option2] + "_" + CityUtils.areaNames[options1][option2][options3]
            areaId = CityUtils.areaDatas[options1][option2][options3].id

            val newAddress = areaName.replace("_", "")
            findViewById<TextView>(R.id.textSchoolAddress).text = newAddress

            // A different address invalidates the chosen school
            if (newAddress != lastSchoolAddress) {
                // An empty name blocks commit until a school from the new area is picked.
                findViewById<TextView>(R.id.textSchoolName).text = ""
            }
            // On the first pick lastSchoolAddress is empty, so any non-empty address counts as
            // changed.
            lastSchoolAddress = newAddress

        }.setTitleText("选择地址")
            .setTitleSize(getRealSPValue(R.dimen.sp_16))
            .setTitleColor(getColorValue(R.color.black_323232))
            .setCancelText("取消")
            .setCancelColor(Color.parseColor("#999999"))
            .setSubmitText("确定")
            .setSubmitColor(Color.parseColor("#6dbcff"))
            .setSubCalSize(getRealSPValue(R.dimen.sp_15))
            .setContentTextSize(getRealSPValue(R.dimen.sp_16))
            .setDividerColor(getColorValue(R.color.gray_DCDCDC))
            .setSelectOptions(position1, position2, position3)
            .setLabels("", "", "")
            .setLineSpacingMultiplier(2.5f)
            .isDialog(true)
        val pickerDialog = pickerBuilder.build<Any>()
        // The params make the picker full width at the bottom of the screen, with a slide
        // animation.
        pickerDialog.dialog?.let {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pickerDialog.dialogContainerLayout.layoutParams = params

            val dialogWindow = it.window
            dialogWindow?.let { window ->
                window.setWindowAnimations(R.style.picker_view_slide_anim)
                window.setGravity(Gravity.BOTTOM)
            }
        }
        // The three levels must line up with the nested indexing in the callback above.
        pickerDialog.setPicker(CityUtils.provinceNames, CityUtils.cityNames, CityUtils.areaNames)
        pickerDialog.show()
    }

    private fun showSchoolDialog() {
        // The callback receives the chosen school; its id is kept for commit and its name fills
        // the field checked before commit.
        SearchSchoolDialog.showDialog(supportFragmentManager, areaId) {
            schoolId = it.id
            findViewById<TextView>(R.id.textSchoolName).setText(it.name)
        }
    }


    private fun commit() {
        // Sends the ids asynchronously; the result comes back only through commitResult.
        viewModel.commitSchoolInfo(schoolId, areaId)
    }

    override var priority: Int = 1

    /**
     * Ignores mainActivity and opens this screen through the router.
     */
    override fun show(mainActivity: MainActivity) {
        RouterHelper.goAddSchoolGuidance()
    }

    /**
     * Returns the class name, so the key is the same for every instance.
     */
    override fun key(): String {
        return AddSchoolGuidanceActivity::class.java.name
    }
}
