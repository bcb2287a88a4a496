/*
 * Shows the current user's badges in a three-column grid, under a header giving the obtained count
 * over the total. onCreate inflates the layout and wires the views, then subscribes to the view
 * model's badge list, then asks the view model to fetch it. Each non-null emission is a pair of
 * obtained count and badge list: the header text is rebuilt, the list is handed to the adapter,
 * and the grid is redrawn. On tablets the medal image is enlarged and the toolbar is made taller.
 */
package com.lanvavia.nnyc.module.usercenter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.UserBadgeSimpleAdapter
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.AppInfoUtil
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.NNYCToolBar

/**
 * 我的徽章页面
 */
class UserBadgeListActivity : BaseActivity() {

    companion object {
        fun launcher(context: Context) {
            val intent = Intent()
            intent.setClass(context, UserBadgeListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The factory always builds a no-argument UserViewModel; the lazy delegate creates it on first
     * use in observer(), scoped to this activity.
     */
    private val userViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {

                return UserViewModel() as T
            }
        }).get(UserViewModel::class.java)
    }

    private val badgeAdapter by lazy {
        UserBadgeSimpleAdapter(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_badge_list)
        statusBarManager.statusBarTranslucent(window)
        initView()
        observer()
        initData()
    }

    private fun initView() {

        findViewById<ActionBarView>(R.id.actionBarView).setBackIcon(R.drawable.icon_white_back)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = badgeAdapter

        if (AppInfoUtil.isPad2(this)) {
            findViewById<ImageView>(R.id.imageBadgeMedal).scaleX = 1.4f
            findViewById<ImageView>(R.id.imageBadgeMedal).scaleY = 1.4f
            // The 200 ms delay lets the toolbar be measured first, since measuredHeight reads 0
            // before layout; a 100 px toolbar becomes 120 px.
            findViewById<NNYCToolBar>(R.id.toolBar).postDelayed({
                val layoutParams = findViewById<NNYCToolBar>(R.id.toolBar).layoutParams
                layoutParams.height = (findViewById<NNYCToolBar>(R.id.toolBar).measuredHeight * 1.2f).toInt()
                findViewById<NNYCToolBar>(R.id.toolBar).layoutParams = layoutParams
            }, 200)
        }
    }

    private fun initData() {

        userViewModel.getBadgeList()
    }

    private fun observer() {

        userViewModel.badgeListData.observe(this, Observer {
            if (it != null) {
                // The total shown is the size of the returned list, not a separate count.
                renderBadgeCount(it.first, it.second.size)
                badgeAdapter.addItemDataList(it.second)
                badgeAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun renderBadgeCount(realizeNum: Int, total: Int) {
        // 格式：我的徽章 \n 22/43
        val sourceText = "我的徽章\n$realizeNum/$total"
        // For 22 of 43 the digits take 4 characters, so the flag is 6 and the span runs from 4 to
        // 10, covering "\n22/43" after the four-character label.
        val realizeNumLength = realizeNum.toString().length + total.toString().length
        val textSpanFlag = realizeNumLength + 2

        val spannableString = SpannableStringBuilder(sourceText)
        // Passing true makes the span's size be read in device-independent pixels.
        spannableString.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_17), true),
                4, 4 + textSpanFlag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.textBadgeNum).text = spannableString
    }
}
