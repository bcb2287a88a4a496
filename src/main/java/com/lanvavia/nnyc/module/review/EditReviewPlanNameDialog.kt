/*
 * Shows a fixed-size, centered dialog for naming a review plan or word list. The dialog pre-fills
 * an editable name, counts typed characters against a limit of 20, and passes the entered text to
 * finishEditCallBack when the user confirms. onCreate sets the layout before initWindow and
 * initView, because both of them look up views or window attributes that only exist after
 * setContentView. ConfigHelper.isPlanStudyUseWord() picks, at each use, whether the texts speak of
 * a word list or of a review plan.
 */
package com.lanvavia.nnyc.module.review

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.edittext.WithDeleteEditText
import com.lanvavia.nnyc.widget.textview.ShapeTextView

/**
 * 修改复习计划名称弹窗
 */
class EditReviewPlanNameDialog(
    context: Context,
    // 计划名称列表
    private val reviewPlanNameList: ArrayList<String>? = null,
    // 原计划名称
    private var reviewPlanName: String? = null,
    // 编辑完成回调
    private val finishEditCallBack: (planName: String) -> Unit
) : Dialog(context, R.style.CustomStyleDialog) {

    companion object {
        /**
         * Used only as the denominator of the character counter and as the cap for the initial
         * cursor position.
         */
        private const val MAX_NAME_LENGTH = 20

        private val HORIZONTAL_MARGIN = getRealDPValue(R.dimen.dp_56)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_review_plan_name)
        initWindow()
        initView()
    }

    private fun initWindow() {
        // The window is sized from dimension resources rather than left to wrap its content, and
        // the soft keyboard is asked to show as soon as the dialog opens.
        window?.attributes = window?.attributes?.apply {
            width = getDimenIntValue(R.dimen.dp_318)
            height = getDimenIntValue(R.dimen.dp_204)
        }
        window?.setGravity(Gravity.CENTER)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun initView() {
        // Called with no argument, this shows a count of 0 before any text is set.
        formatInputNumber()

        // 标题
        findViewById<TextView>(R.id.textViewTitle)
            .setText(
                if (ConfigHelper.isPlanStudyUseWord()) {
                    R.string.please_set_word_list_name
                } else {
                    R.string.please_set_review_plan_name
                }
            )
        // 取消按钮
        findViewById<ShapeTextView>(R.id.textViewCancel)
            .setOnClickListener {
                dismiss()
            }
        // 设置文本变化监听
        findViewById<WithDeleteEditText>(R.id.editTextReviewPlanName)
            .setTextChangedListener(object : WithDeleteEditText.TextChangedListener {
                override fun afterTextChanged(s: Editable) {
                    formatInputNumber(s.length)
                }
            })
        // 设置计划名称
        initReviewPlanName()
        // 完成按钮
        findViewById<ShapeTextView>(R.id.textViewOk)
            .setOnClickListener {
                // 计划名称不能为空
                if (findViewById<WithDeleteEditText>(R.id.editTextReviewPlanName)
                        .text.isNullOrBlank()
                ) {
                    PopupUtils.showToast(
                        if (ConfigHelper.isPlanStudyUseWord()) {
                            R.string.please_input_word_list_name
                        } else {
                            R.string.please_input_review_plan_name
                        }
                    )
                    return@setOnClickListener
                }

                // 回调
                finishEditCallBack(findViewById<WithDeleteEditText>(R.id.editTextReviewPlanName).text.toString())
                // 关闭弹窗
                dismiss()
            }
    }

    /**
     * 输入数量格式
     * @param currentNumber 当前输入数量
     */
    private fun formatInputNumber(currentNumber: Int = 0) {
        findViewById<TextView>(R.id.textViewInputNumber)
            .text = context.getString(R.string.badge_format, currentNumber, MAX_NAME_LENGTH)
    }

    /**
     * 原计划名称
     */
    private fun initReviewPlanName() {
        // 获取新名称
        var newReviewPlanName = reviewPlanName ?: getStringValue(
            if (ConfigHelper.isPlanStudyUseWord()) {
                R.string.my_word_list
            } else {
                R.string.my_review_plan
            }
        )
        // 获取已经重复的名称个数
        var sameNumber = 0

        // 逐个比对获取重复名称个数
        reviewPlanNameList?.forEach {
            if (it == newReviewPlanName) {
                newReviewPlanName = context.getString(
                    if (ConfigHelper.isPlanStudyUseWord()) {
                        R.string.my_word_list_format
                    } else {
                        R.string.my_review_plan_format
                    },
                    ++sameNumber
                )
            }
        }
        // 设置名称
        findViewById<WithDeleteEditText>(R.id.editTextReviewPlanName).setText(newReviewPlanName)
        // 移动光标到名称尾部
        // 如果名称超限，名称尾部设为超限名称的第20个字符
        val textLength = newReviewPlanName?.length?.let {
            if (it > MAX_NAME_LENGTH) {
                MAX_NAME_LENGTH
            } else {
                newReviewPlanName?.length
            }
        }
        findViewById<WithDeleteEditText>(R.id.editTextReviewPlanName).setSelection(textLength ?: 0)
    }
}
