/*
 * Shows the user-center settings screen: a vertical list of six fixed rows and a logout button.
 * Tapping a row opens a web page or the about page, checks for an update, uploads logs or asks to
 * clear cached study data. onCreate builds the view model, the adapter and a divider decoration,
 * then fills the list. Each row's holder picks an action from its item type and calls back into
 * the activity. The update check reaches the holder through a lambda passed down via the adapter,
 * while log upload and cache clearing are reached through the inner-class link to the activity.
 */
package com.lanvavia.nnyc.module.usercenter

import android.app.ProgressDialog
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.dialog.UpdateDialogActivity
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenFloatValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.data.remote.HtmlUrl
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.helper.UpdateHelper
import com.lanvavia.nnyc.manager.LogoutManager
import com.lanvavia.nnyc.module.viewmodel.LogViewModel
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.ActionBarView
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.widget.RecyclerViewHolder

@Route(path = "/user/setting")
class SettingActivity : BaseActivity() {

    /**
     * Set in onCreate before the list exists, so every row tap finds it initialised.
     */
    private lateinit var logViewModel: LogViewModel
    /**
     * Holds the progress dialog of the latest upload; it stays null until the first upload starts.
     */
    private var loadDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<ActionBarView>(R.id.actionBarView).setTitle(R.string.setting)
        // The custom factory builds LogViewModel with no arguments. The unchecked cast holds only
        // because get asks for LogViewModel.
        logViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return LogViewModel() as T
            }
        }).get(LogViewModel::class.java)
        // The activity itself is passed as the Context that checkUpdate uses to build the update
        // dialog intent.
        val adapter = SettingAdapter {
            checkUpdate(this)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // List order is display order. Every hint is an empty string, so each row's hint text view
        // shows nothing.
        adapter.addItemDataList(
            mutableListOf(
                SettingItemData(SettingItemType.ABOUT_US, getString(R.string.userCenterAboutUs), ""),
                SettingItemData(SettingItemType.CHECK_FOR_UPDATE, getString(R.string.checkUpdateTitle), ""),
                SettingItemData(SettingItemType.USER_AGREEMENT, getString(R.string.userProtocol), ""),
                SettingItemData(SettingItemType.PRIVACY_POLICY, getString(R.string.privacyPolicy), ""),
                SettingItemData(SettingItemType.UPLOAD_LOG, getString(R.string.upload_log), ""),
                SettingItemData(SettingItemType.CLEAR_CACHE, getString(R.string.clear_cache), "")
            )
        )
        // Divider below every item, plus a full-width line above the first one
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration(){

            val paint = Paint()
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // The color is looked up on every draw pass, not once when the paint is created.
                paint.color = this@SettingActivity.getColorValue(R.color.gray_50_DCDCDC)
                val childCount = parent.childCount
                for (index in 0 until childCount){
                    val childAt = parent.getChildAt(index)
                    // Each line fills the dp_0_5 gap that getItemOffsets reserves below the row.
                    // It is inset dp_17 from the left and ends dp_19 short of the screen width
                    // rather than the parent's width.
                    c.drawRect(getDimenFloatValue(R.dimen.dp_17), childAt.bottom.toFloat(), ScreenHelper.screenWidth.toFloat() - getDimenFloatValue(R.dimen.dp_19), childAt.bottom.toFloat() + getDimenFloatValue(R.dimen.dp_0_5) , paint)
                    if (index == 0){
                        // Index 0 is the first attached child, so after scrolling this full-width
                        // top line sits above whichever row is topmost on screen.
                        c.drawRect(0f, childAt.top.toFloat() - getDimenFloatValue(R.dimen.dp_0_5), ScreenHelper.screenWidth.toFloat() , childAt.top.toFloat(), paint)
                    }
                }
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Extra top space goes only to the view that is currently the parent's first
                // child, matching the top line drawn in onDraw.
                if(view == parent.getChildAt(0)){
                    outRect.top = getDimenIntValue(R.dimen.dp_0_5)
                }
                // Every row gets a dp_0_5 bottom gap, which is exactly the height of the divider
                // drawn under it.
                outRect.bottom = getDimenIntValue(R.dimen.dp_0_5)
            }

        })
        bindLoginOutView()
    }

    /**
     * Any dialog left from an earlier upload is dismissed before a new one replaces the reference,
     * so repeated taps leave only one on screen.
     */
    fun uploadLog() {
        loadDialog?.dismiss()
        loadDialog = LoadingProgressDialog.show(this, "上传日志", "正在上传日志,请耐心等待")
        // The callback gets a success flag. It always closes the dialog first, then shows a
        // success or failure toast.
        logViewModel.uploadLog {
            loadDialog?.dismiss()
            if (it){
                Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show()
            }else
                Toast.makeText(this, "上传失败，请稍后再试", Toast.LENGTH_LONG).show()
        }

    }

    private fun bindLoginOutView() {
        findViewById<ShapeTextView>(R.id.textViewLoginOut).setOnClickListener {
            showLogoutDialog()
        }
    }

    /**
     * The confirm button calls LogoutManager.logout; only the cancel button dismisses the dialog
     * here.
     */
    private fun showLogoutDialog() {
        CommonDialog.Builder(this)
            .setTitle(getString(R.string.stringWarnTitle))
            .setPositiveButton(getString(R.string.ok), DialogInterface.OnClickListener { dialog, which ->
                LogoutManager.logout()
            })
            .setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
            })
            .setContentText(getString(R.string.logoutDialogTitle))
            .create()?.show()
    }

    /**
     * A result flag of 1 opens the update dialog activity. Any other flag, or a null result
     * (it?.flag is then null, not 1), shows the no-update toast.
     */
    private fun checkUpdate(context: Context){
        UpdateHelper.checkUpdate {
            if (it?.flag == 1)
                startActivity(UpdateDialogActivity.createIntent(context, it))
            else
                PopupUtils.showToast(R.string.stringNotNeedUpdate)
        }
    }

    /**
     * Asks for confirmation first because clearStudyData deletes study records that are not yet
     * finished. The success toast follows the call without checking any result.
     */
    private fun clearCache() {
        CommonDialog.Builder(this)
            .setTitle(getString(R.string.stringWarnTitle))
            .setContentText("清除后将删除当前尚未学完的学习记录，是否确定？")
            .setPositiveButton("确定"
            ) { dialog, which ->
                StudyHelper.clearStudyData()
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("取消")
            .create()?.show()
    }

    /**
     * Every view holder it creates gets the same update-check lambda that was given to the
     * adapter.
     */
    inner class SettingAdapter(val checkUpdateListener: () -> Unit) : ListRecyclerViewAdapter(){
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            // The parent's context inflates the row, and attachToRoot is false so the RecyclerView
            // can attach it itself.
            return SettingItemHolder(LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_setting, viewGroup, false)){
                checkUpdateListener()
            }
        }
    }

    /**
     * Being an inner class of the activity lets the click handler call uploadLog and clearCache
     * directly.
     */
    inner class SettingItemHolder(view: View, val checkUpdateListener: () -> Unit): RecyclerViewHolder<SettingItemData>(view){
        override fun onBind(itemData: SettingItemData?) {
            // A null item binds nothing, so a recycled row keeps the texts and click listener from
            // its previous item.
            itemData?.let {
                itemView.findViewById<TextView>(R.id.textViewTitle).text = itemData.title
                itemView.findViewById<TextView>(R.id.textViewHint).text = itemData.hint
                // The listener is replaced on every bind, so a recycled row always acts on the
                // item it currently shows.
                itemView.setOnClickListener{
                    when(itemData.type){
                        SettingItemType.PRIVACY_POLICY -> {
                            RouterHelper.goWeb(HtmlUrl.PRIVACY_URL, null, false)
                        }
                        SettingItemType.USER_AGREEMENT -> {
                            RouterHelper.goWeb(HtmlUrl.AGREEMENT_URL, null, false)
                        }
                        SettingItemType.CHECK_FOR_UPDATE -> {
                            checkUpdateListener()
                        }
                        SettingItemType.ABOUT_US -> {
                            RouterHelper.goAboutUs()
                        }
                        SettingItemType.RESOURCE_PACKAGE -> {
                            RouterHelper.goResourceManage()
                        }
                        SettingItemType.UPLOAD_LOG -> {
                            uploadLog()
                        }
                        SettingItemType.CLEAR_CACHE -> {
                            clearCache()
                        }
                    }
                }
            }
        }

    }

    /**
     * The hint may be null and defaults to null. All rows built in onCreate pass an empty string
     * instead.
     */
    data class SettingItemData(val type: SettingItemType, val title: String, val hint: String? = null)

    /**
     * The holder's when statement branches on these values; RESOURCE_PACKAGE opens resource
     * management, though no row in onCreate uses it.
     */
    enum class SettingItemType{
        RESOURCE_PACKAGE,
        ABOUT_US,
        CHECK_FOR_UPDATE,
        USER_AGREEMENT,
        PRIVACY_POLICY,
        UPLOAD_LOG,
        CLEAR_CACHE
    }

}
