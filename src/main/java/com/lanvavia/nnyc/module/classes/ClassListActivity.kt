/*
 * Shows the user's classes in a list and lets them join another one. onCreate builds the views,
 * subscribes to the view model's class list and join result, then asks for the list. A successful
 * join repeats that request, so the list reloads. Each row binds a ClassData and shows an unread
 * dot when hasNotice equals 1. Tapping a row opens ClassDetailActivity with the class id, the
 * current class count and that flag, under request code 100.
 */
package com.lanvavia.nnyc.module.classes

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.dialog.JoinClassDialog
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.widget.RecyclerViewHolder

/**
 * 班级列表页面
 */
class ClassListActivity : BaseActivity() {

    /**
     * Size of the latest non-null list from classListData. It stays 0 until the first list arrives
     * and is passed to the detail page on each tap.
     */
    private var classCount = 0

    companion object {

        /**
         * 启动页面
         */
        fun start(context: Context?) {
            // A null context is ignored and no page starts.
            context?.let {
                val intent = Intent(it, ClassListActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private val viewModel by lazy {
        // The factory ignores modelClass and always builds a ClassViewModel; the unchecked cast
        // holds because get asks for that same class.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {

            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return ClassViewModel() as T
            }
        }).get(ClassViewModel::class.java)
    }

    private val classAdapter by lazy {
        ClassAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_list)
        // Views and observers are set up before initData requests the list, so the result has an
        // attached adapter and a registered observer to reach.
        iniView()
        observe()
        initData()
    }

    /**
     * 初始化界面UI
     */
    private fun iniView() {

        // 标题
        findViewById<ActionBarView>(R.id.actionBarView).setTitle("我的班级")

        // 标题粗体
        findViewById<ActionBarView>(R.id.actionBarView).setTitleBold(true)

        // 加入班级
        findViewById<TextView>(R.id.textJoinClass).setOnClickListener {
            joinClass()
        }

        // RecyclerView
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ClassListActivity)
            adapter = classAdapter
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // 班级列表
        viewModel.getClassList()
    }

    /**
     * 结果回调
     */
    private fun observe() {

        // 班级列表
        viewModel.classListData.observe(this, Observer {
            // A null list is skipped, leaving the previous rows and classCount unchanged.
            if (it != null) {
                classCount = it.size
                // Clearing before adding replaces the rows instead of appending, so a reload after
                // joining does not duplicate classes.
                classAdapter.clear()
                classAdapter.addItemDataList(it)
                classAdapter.notifyDataSetChanged()
            }
        })

        // 加入班级
        viewModel.joinClassResult.observe(this, Observer {
            // Only an explicit true triggers a reload; false or null leaves the list as it is.
            if (it == true) {
                initData()
            }
        })
    }

    /**
     * 加入班级
     */
    private fun joinClass() {
        // The dialog's callback hands its input straight to the view model; the list refresh comes
        // later through the joinClassResult observer.
        JoinClassDialog(this, {
            viewModel.joinClass(it)
        }).show()
    }

    /**
     * 查看班级详情
     */
    internal fun goClassDetail(classId: Long, hasNotice: Boolean) {
        // classCount is read at tap time; for example, it is 3 after a three-class list has
        // loaded, or 0 before any list has arrived.
        ClassDetailActivity.startActivityForResult(this, classId, classCount, hasNotice, 100)
    }

    /**
     * 班级列表适配器
     */
    inner class ClassAdapter : ListRecyclerViewAdapter() {

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ClassHolder(viewGroup, R.layout.item_classes)
        }
    }

    /**
     * 班级列表
     */
    inner class ClassHolder(viewGroup: ViewGroup?, layoutRes: Int) : RecyclerViewHolder<ClassData>(viewGroup, layoutRes) {

        override fun onBind(data: ClassData?) {
            data?.let {
                // For example, hasNotice 1 shows the dot; 0 or null hides it with GONE, so it
                // takes no space.
                val hasNotice = it.hasNotice == 1

                // 班级名称
                itemView.findViewById<ShapeTextView>(R.id.textClassName).apply {
                    text = it.className
                }

                // 未读状态
                itemView.findViewById<ShapeTextView>(R.id.textDot).visibility = if (hasNotice) View.VISIBLE else View.GONE

                // 查看班级详情
                itemView.setOnClickListener { _ ->
                    goClassDetail(it.classId ?: 0, hasNotice)
                }
            }
        }

    }

}
