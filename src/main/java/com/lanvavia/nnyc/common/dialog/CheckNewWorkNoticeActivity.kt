/*
 * Shows a notice that a teacher has assigned new work, with a button that opens the work list and
 * closes the notice. The popup object is built with the secondary constructor and handed around as
 * a MainPopup. Its show() starts a separate instance that Android creates through the no-arg
 * constructor, and that instance reads the names back from the intent extras in initView.
 */
package com.lanvavia.nnyc.common.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class CheckNewWorkNoticeActivity() :
    AppCompatActivity(),
    MainPopup {

    companion object {
        private const val TEACHER_NAME = "teacher_name"
        private const val WORK_NAME = "work_name"

        /**
         * Both names may be null; they go under the two companion keys that initView reads.
         */
        fun createIntent(
            context: Context,
            teacherName: String?,
            workName: String?
        ) = Intent(context, CheckNewWorkNoticeActivity::class.java).apply {
            putExtra(TEACHER_NAME, teacherName)
            putExtra(WORK_NAME, workName)
        }
    }

    private var teacherName = ""

    private var workName = ""

    /**
     * Fixed priority reported through MainPopup; key() returns the simple class name, so every
     * instance reports the same key.
     */
    override var priority = 2

    /**
     * Only carries the names until show() builds the intent; the displayed instance never runs
     * this constructor.
     */
    constructor(teacherName: String, workName: String) : this() {
        this.teacherName = teacherName
        this.workName = workName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_new_work)
        initView()
    }

    private fun initView() {
        // Replaces the fields with the extras, so the shown text always comes from the intent.
        teacherName = intent.getStringExtra(TEACHER_NAME)
        workName = intent.getStringExtra(WORK_NAME)
        findViewById<TextView>(R.id.textContent).text =
            "${teacherName}老师刚刚布置了新作业《${workName}》，赶紧去看看吧~"
        findViewById<ShapeTextView>(R.id.textPositive).setOnClickListener {
            RouterHelper.goWorkList()
            finish()
        }
    }

    override fun show(mainActivity: MainActivity) {
        mainActivity.startActivity(createIntent(mainActivity, teacherName, workName))
    }

    override fun key(): String = CheckNewWorkNoticeActivity::class.java.simpleName
}
