/*
 * Shows a list of class notices and reports RESULT_OK to its caller when the user leaves. The page
 * is started for a result. The action bar's back button and the system back key both go through
 * back(), which sets the result before finishing. initData is empty, so noticeAdapter gets no
 * items here and the list stays empty. Each row's holder takes a String, clears its message and
 * date texts and shows the unread dot.
 */
package com.lanvavia.nnyc.module.classes

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.widget.RecyclerViewHolder

/**
 * 班级通知
 */
class ClassNoticeActivity : BaseActivity() {

    companion object {

        /**
         * 启动页面
         */
        fun startActivityForResult(activity: FragmentActivity?, requestCode: Int) {
            // A null activity is ignored and nothing is started.
            activity?.let {
                val intent = Intent(it, ClassNoticeActivity::class.java)
                it.startActivityForResult(intent, requestCode);
            }
        }
    }

    private val viewModel by lazy {
        // Same factory as the class list: it always returns a ClassViewModel, whatever class is
        // requested.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {

            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return ClassViewModel() as T
            }
        }).get(ClassViewModel::class.java)
    }

    /**
     * Created lazily on first access in initView, after setContentView.
     */
    private val noticeAdapter by lazy {
        NoticeAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_notice)
        // initView looks up views, so it must run after setContentView.
        initView()
        initData()
    }

    /**
     * 初始化UI
     */
    private fun initView() {
        // 标题
        findViewById<ActionBarView>(R.id.actionBarView).setTitle("班级通知")

        // 标题粗体
        findViewById<ActionBarView>(R.id.actionBarView).setTitleBold(true)

        // 点击返回
        findViewById<ActionBarView>(R.id.actionBarView).setClickBackListener(View.OnClickListener {
            // Routes the action-bar back through the same path as the system back key, so the
            // caller gets RESULT_OK either way.
            back()
        })

        // RecyclerView
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ClassNoticeActivity)
            adapter = noticeAdapter
        }
    }

    /**
     * 监听返回键
     */
    override fun onBackPressed() {
        // super is not called; back() finishes the activity itself, so a back press yields
        // RESULT_OK, not RESULT_CANCELED.
        back()
    }

    /**
     * 返回
     */
    private fun back() {
        // The result must be set before finish so it is delivered with the finishing activity.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 初始化数据
     */
    private fun initData() {

    }

    /**
     * 通知列表适配器
     */
    inner class NoticeAdapter : ListRecyclerViewAdapter() {

        /**
         * Every item uses the same layout; there is no view-type distinction.
         */
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return NoticeHolder(viewGroup, R.layout.item_class_notice)
        }

    }

    /**
     * 通知列表布局
     */
    inner class NoticeHolder(viewGroup: ViewGroup?, resId: Int) : RecyclerViewHolder<String>(viewGroup, resId) {

        override fun onBind(data: String?) {
            // A null item binds nothing, so a recycled view keeps its old contents.
            data?.let {
                // 消息内容
                itemView.findViewById<TextView>(R.id.textMessage).apply {
                    // The String item is not used; both the message and the date are set to empty
                    // text.
                    text = ""
                }

                // 时间
                itemView.findViewById<TextView>(R.id.textDate).apply {
                    text = ""
                }

                itemView.findViewById<ShapeTextView>(R.id.textDot).apply {
                    visibility = View.VISIBLE
                }
            }
        }

    }
}
