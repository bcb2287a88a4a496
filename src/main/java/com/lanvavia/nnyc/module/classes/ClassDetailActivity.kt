/*
 * Shows one class's detail screen. It reads the class id, member count and notice-dot flag from
 * the launching intent, asks ClassViewModel for the class detail on every onStart, and renders the
 * result as one header row plus ranked member rows through the inner adapter. LiveData observers
 * registered in onCreate refresh the list and, once leaving the class succeeds, close the screen.
 * The action bar holds a notice button and a more button. The notice button's red dot is cleared
 * when the notice screen returns RESULT_OK for request code 100, and the more button opens a
 * two-step exit confirmation.
 */
package com.lanvavia.nnyc.module.classes

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.ImageMenuViewHolder
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.manager.ClipboardManager
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.lanvavia.nnyc.widget.dialog.ExitClassDialog
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.activity_class_detail.*
import kotlinx.android.synthetic.main.item_class_human.view.*
import kotlinx.android.synthetic.main.item_class_human_header.view.*

/**
 * 班级详情
 */
class ClassDetailActivity:BaseActivity() {

    // Intent extra keys written by the two launchers below and read back in initView.
    companion object {
        const val CLASS_ID = "class_id"
        const val CLASS_COUNT = "class_count"
        const val HAS_DOT = "has_dot"

        /**
         * Passes only the class id, so initView falls back to a class count of 0 and no dot; a
         * null context launches nothing.
         */
        fun start(context: Context?, classId: Long) {
            context?.apply {
                startActivity(Intent(this, ClassDetailActivity::class.java).apply {
                    putExtra(CLASS_ID, classId)
                })
            }
        }

        /**
         * The class count passed here later decides whether leaving the class reports RESULT_OK
         * back to the caller.
         */
        fun startActivityForResult(activity: FragmentActivity?, classId: Long, classCount: Int, hasDot: Boolean, requestCode: Int) {
            activity?.apply {
                startActivityForResult(Intent(this, ClassDetailActivity::class.java).apply {
                    putExtra(CLASS_ID, classId)
                    putExtra(CLASS_COUNT, classCount)
                    putExtra(HAS_DOT, hasDot)
                }, requestCode)
            }
        }
    }

    // Stays 0 until initView reads the intent, and initData sends whatever value it holds.
    private var classId: Long = 0
    private var classCount = 0
    // Kept so showDot can toggle the dot after creation; it is null until initActionbar runs.
    private var noticeImageHolder: ImageMenuViewHolder? = null

    // The factory builds ClassViewModel with its no-argument constructor; the provider reuses the
    // same instance for this activity across configuration changes.
    private val viewModel: ClassViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return ClassViewModel() as T
            }
        }).get(ClassViewModel::class.java)
    }

    /**
     * 班级内成员
     */
    private val adapter: ClassHumanAdapter by lazy {
        ClassHumanAdapter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_detail)
        // Observers can be attached before the views exist because LiveData delivers values only
        // once the activity is started.
        observer()
        initActionbar()
        // Must run after initActionbar, because showDot needs the noticeImageHolder created there;
        // in the other order the dot flag would be dropped silently.
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the screen becomes visible again, for example after returning from
        // the notice screen.
        initData()
    }

    private fun initView(){
        classId = intent.getLongExtra(CLASS_ID, 0)
        classCount = intent.getIntExtra(CLASS_COUNT, 0)
        showDot(intent.getBooleanExtra(HAS_DOT, false))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }


    private fun initActionbar() {
        actionBarView.setTitle("班级详情")
        actionBarView.setTitleBold(true)
        noticeImageHolder = ImageMenuViewHolder { goClassNotice() }.createDot(getDimenIntValue(R.dimen.dp_6), getColorValue(R.color.red_ff532b))
        actionBarView.addMenu(noticeImageHolder, R.drawable.icon_class_notice)
        actionBarView.addMenu(ImageMenuViewHolder { showDialog() }, R.drawable.icon_more_black_hor)
    }

    private fun initData() {
        viewModel.getClassDetail(classId)
    }

    private fun observer() {
        viewModel.classDetailData.observe(this, Observer {
            it?.apply {
                // Ranks are 1-based and follow list order, so the third student gets rank 3 and
                // the bronze icon in ClassHumanHolder.
                studentInfo?.forEachIndexed { index, data ->  data.rank = index + 1}
                // The list is cleared and then rebuilt with the header followed by the members, so
                // repeated loads never append duplicates.
                adapter.clear()
                adapter.addHeaderData(it)
                adapter.addItemDataList(it.studentInfo)
                adapter.notifyDataSetChanged()
            }

        })
        viewModel.exitClassResult.observe(this, Observer {
            // RESULT_OK is set only when the class count is exactly 1; otherwise the screen
            // finishes with the default result.
            if(classCount == 1){
                setResult(Activity.RESULT_OK)
            }
            finish()
        })
    }

    /**
     * 显示小红点
     */
    private fun showDot(show: Boolean) {
        noticeImageHolder?.showDot(show)
    }

    /**
     * 跳转到班级通知
     */
    private fun goClassNotice() {
        // Request code 100 is matched in onActivityResult to clear the dot.
        ClassNoticeActivity.startActivityForResult(this, 100)
    }

    /**
     * 退出班级dialog
     */
    private fun showDialog(){
        // The first dialog's callback opens the confirmation dialog; only its positive button
        // calls exitClass, and the exitClassResult observer then finishes the screen.
        ExitClassDialog(this){
            CommonDialog.Builder(this)
                    .setTitle("退出班级后您所有的相关作业班级信息都将丢失，是否确认?")
                    .setPositiveFillColor(Color.WHITE)
                    .setPositiveStrokeColor(getColorValue(R.color.red_ff532b))
                    .setPositiveTextColor(getColorValue(R.color.red_ff532b))
                    .setPositiveButton("退出班级", DialogInterface.OnClickListener { _, _ ->
                        viewModel.exitClass(classId)
                    })
                    .setNegativeButton("取消")
                    .create()?.run {
                        show()
                    }
        }.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The notice screen reporting RESULT_OK counts as the notices having been read.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            showDot(false)
        }
    }
    /**
     * 班级内成员Adapter
     */
    inner class ClassHumanAdapter: ListRecyclerViewAdapter(){
        /**
         * The header row is bound with ClassDetailData, and every other row with StudentInfo.
         */
        override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ClassHeaderHolder(viewGroup, R.layout.item_class_human_header)
        }

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ClassHumanHolder(viewGroup, R.layout.item_class_human)
        }
    }


    /**
     * 班级内成员HeaderHolder
     */
    class ClassHeaderHolder(viewGroup: ViewGroup?, layoutRes: Int): RecyclerViewHolder<ClassDetailData>(viewGroup, layoutRes){
        override fun onBind(data: ClassDetailData?) {
            data?.run {
                itemView.textClassName.text = className
                itemView.textClassNum.text = classCode
                itemView.textSchoolName.text = schoolName
                // The member count is the size of the student list, and a null list shows "(0人)".
                itemView.textMemberNum.text = "(${studentInfo?.size ?: 0}人)"

                itemView.textCopy.visibility = View.VISIBLE
                itemView.textCopy.setOnClickListener {
                    // Copies the text currently shown in the class-number field, which onBind
                    // filled with classCode.
                    ClipboardManager.saveClipboardText(it.context, itemView.textClassNum.text.toString())
                    PopupUtils.showToast("班号已复制")
                }
            }
        }
    }

    /**
     * 班级内成员Holder
     */
    class ClassHumanHolder(viewGroup: ViewGroup?, layoutRes: Int): RecyclerViewHolder<StudentInfo>(viewGroup, layoutRes){
        override fun onBind(data: StudentInfo?) {
            data?.run {
                // Ranks 1 to 3 show medal icons with empty text. Ranks below 10 are zero-padded,
                // so rank 7 shows "07" and a null rank shows "00". Ranks of 10 or more show as
                // plain numbers.
                when {
                    rank == 1 -> {
                        with(itemView) {
                            textRank.text = ""
                            textRank.setDrawable(0, R.drawable.icon_work_rank_one)

                        }
                    }
                    rank == 2 -> {
                        with(itemView) {
                            textRank.text = ""
                            textRank.setDrawable(0, R.drawable.icon_work_rank_two)

                        }
                    }
                    rank == 3 -> {
                        with(itemView) {
                            textRank.text = ""
                            textRank.setDrawable(0, R.drawable.icon_work_rank_three)
                        }
                    }
                    (rank ?: 0) < 10 -> {
                        with(itemView) {
                            textRank.text = "0${rank?:0}"
                            // Clears any medal drawable left on a recycled row.
                            textRank.setDrawable(0, 0)
                        }
                    }
                    else -> {
                        with(itemView) {
                            textRank.text = "${rank?:0}"
                            textRank.setDrawable(0, 0)
                        }
                    }
                }

                ImageLoadHelper.loadImage(itemView.imageAvatar, avatar,
                        R.drawable.image_default_head, R.drawable.image_default_head)

                itemView.textUserName.text = nick
                // A null studyDay shows as 0 days.
                itemView.textLearnTime.text = "本月学习${studyDay ?: 0}天"
            }
        }
    }

}
