/*
 * Hosts the three-tab home screen and sends the user elsewhere when the shared config shows setup
 * is incomplete. onCreate builds the tab pager, opens the tab chosen by the "type" extra, runs the
 * optional update check and advert caching set by launch extras, and registers a connectivity
 * receiver that refreshes config. onResume also refreshes config. The config observer sends users
 * without a bound phone to BindingPhoneActivity and users with no selected book to MyBookActivity.
 * QQ SDK results go to listeners that fragments set, and onDestroy releases the receiver and the
 * location helper.
 */
package com.lanvavia.nnyc.module.home

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.AppManager
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.base.adapter.TabFragmentPagerAdapter
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.module.update.AppUpdater
import com.lanvavia.nnyc.module.bindingphone.BindingPhoneActivity
import com.lanvavia.nnyc.module.discover.DiscoverFragment
import com.lanvavia.nnyc.module.home.fragment.MainHomeFragment
import com.lanvavia.nnyc.module.selectbook.MyBookActivity
import com.lanvavia.nnyc.module.usercenter.UserCenterFragment
import com.lanvavia.nnyc.module.viewmodel.AdvertViewModel
import com.lanvavia.nnyc.module.selectbook.SelectBookViewModel
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.NetStatusReceiver
import com.lanvavia.nnyc.utils.PermissionHelper
import com.lanvavia.nnyc.utils.ToastUtils
import com.garrevik.framework.map.helper.MapHelper
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_main_home_older.*

@Route(path = "/main/home")
class MainHomeActivity : BaseActivity() {
    // Milliseconds within which a second back press exits instead of showing the tip again.
    private val backPressInterval = 2000

    // Starts at zero, so the first back press always falls outside the interval and only shows the
    // tip.
    private var lastBackPressTime = 0L


    // Tab positions, also used as list indexes in createTabs and returned by getTabIndex.
    private val tabFindIndex = 1
    private val tabUserIndex = 2

    private var homeTabIndex = 0

    private var homeTag = "main"

    private var findTag = "find"

    private var userTag = "user"

    private var typeKey = "type"


    private lateinit var bookViewModel: SelectBookViewModel

    private lateinit var advertViewModel: AdvertViewModel

    private lateinit var userViewModel: UserViewModel

    private lateinit var mainPagerAdapter: TabFragmentPagerAdapter


    // Fragments set these through the setters below; onActivityResult forwards Tencent results
    // only when the matching listener is non-null.
    private var shareListener: IUiListener? = null
    private var qqListener: IUiListener? = null

    // Kept so onDestroy can unregister this same instance. mapHelper is set only when location
    // permission was already granted.
    private var netStatusReceiver: NetStatusReceiver? = null
    private var mapHelper: MapHelper? = null


    fun setQqListener(listener: IUiListener?) {
        qqListener = listener
    }

    fun setShareListener(listener: IUiListener?) {
        shareListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_home_older)

        setBackEnabled(false)
        initViewModels()
        val type = intent.getStringExtra(typeKey)
        mainPagerAdapter = TabFragmentPagerAdapter(this, supportFragmentManager, createTabs())
        // Example: a "type" extra of "user" opens tab 2, and a missing extra opens the home tab at
        // 0.
        bottomNavigationView.setFragmentStatePagerAdapter(getTabIndex(type), contentViewPage, mainPagerAdapter)
        checkUpdateIfNeeded()
        bookViewModel.loadBookConfig()
        downloadAdvertIfNeeded()
        registerNetReceiver()

        observeConfig()
    }

    private fun observeConfig() {
        // Runs for each config value delivered while the activity is started; a null value or null
        // config is ignored.
        ConfigManager.getInstance().getConfigLiveData().observe(this, Observer<ConfigData> {
            it?.config?.run {
                if (phoneBound == 0) {
                    startBindingPhone(true)
                } else {
                    startMyBook(bookSelected == 0)
                }
            }
        })
        // Location starts only if permission is already granted; nothing here asks for it.
        if (PermissionHelper.hasLocationPermission(this)) {
            mapHelper = userViewModel.startLocation(this)
        }
    }

    private fun startBindingPhone(isStart: Boolean) {
        if (isStart)
            startActivity(Intent(this@MainHomeActivity, BindingPhoneActivity::class.java))
    }

    // Opens MyBookActivity in mode 1 and finishes this activity, so home is not left underneath
    // it.
    private fun startMyBook(isNew: Boolean) {
        if (isNew) {
            val intent = Intent(this@MainHomeActivity, MyBookActivity::class.java)
            intent.putExtra("mode", 1)
            startActivity(intent)
            finish()
        }
    }

    private fun registerNetReceiver() {
        val filter = IntentFilter()
        // Connectivity broadcasts reach ConfigRefreshListener through this receiver.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        netStatusReceiver = NetStatusReceiver()
        netStatusReceiver?.setNetworkStateListener(ConfigRefreshListener())
        registerReceiver(netStatusReceiver, filter)
    }


    private fun getTabIndex(type: String?): Int = when {
        type == findTag -> tabFindIndex
        type == userTag -> tabUserIndex
        else -> homeTabIndex
    }

    private fun initViewModels() {
        advertViewModel = ViewModelProviders.of(this).get(AdvertViewModel::class.java)
        bookViewModel = ViewModelProviders.of(this).get(SelectBookViewModel::class.java)
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
    }


    override fun onResume() {
        super.onResume()
        // Config is requested on every resume, so returning from another screen re-runs the checks
        // in observeConfig once new data arrives.
        ConfigManager.getInstance().refreshConfig()
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: presses at 10000 ms and 11500 ms differ by 1500, which is not over 2000, so the
        // second press finishes all activities. A press at 12500 ms would show the tip again.
        if (currentTime - lastBackPressTime > backPressInterval) {
            Log.e("text",currentTime.toString()+":"+lastBackPressTime.toString()+":"+backPressInterval.toString()+":"+(currentTime-lastBackPressTime).toString())
            ToastUtils.show(resources.getString(R.string.exitAppTips))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            AppManager.getInstance().finishAllActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ 登录
        if (requestCode == 11101 || requestCode == 10102) {
            // Results for these request codes go to the Tencent SDK together with the stored
            // listener.
            qqListener?.run {
                Tencent.onActivityResultData(requestCode, resultCode, data, this)
            }
        }

        // QQ 分享
        if (requestCode == 10103 || requestCode == 10104 || resultCode == 11103) {
            shareListener?.run {
                Tencent.onActivityResultData(requestCode, resultCode, data, this)
            }
        }
    }

    private fun checkUpdateIfNeeded() {
        if (intent.getBooleanExtra("checkUpdate", false)) {
            AppUpdater(this).checkUpdate()
        }
    }

    private fun downloadAdvertIfNeeded() {
        val downloadAdvertTargetUrls = intent.getStringExtra("downloadAdvert")
        if (downloadAdvertTargetUrls != null) {
            advertViewModel.cacheCoverImage(downloadAdvertTargetUrls)
        }
    }

    private fun createTabs(): List<TabFragmentPagerAdapter.FragmentBinder> {
        // Entries are inserted by index in ascending order. ArrayList.add(index) throws if the
        // index exceeds the current size, so reordering these lines needs matching index values.
        return ArrayList<TabFragmentPagerAdapter.FragmentBinder>().apply {
            add(homeTabIndex, TabFragmentPagerAdapter.FragmentBinder(1, "", R.drawable.drawable_tab_home, MainHomeFragment()))
            add(tabFindIndex, TabFragmentPagerAdapter.FragmentBinder(2, "", R.drawable.drawable_tab_find, DiscoverFragment.create(), true))
            add(tabUserIndex, TabFragmentPagerAdapter.FragmentBinder(3, "", R.drawable.drawable_tab_usercenter, UserCenterFragment()))
        }
    }

    companion object {
        fun start(context: Context, checkUpdate: Boolean, downloadAdvertTargetUrl: String?) {
            Intent().apply {
                setClass(context, MainHomeActivity::class.java)
                putExtra("checkUpdate", checkUpdate)
                putExtra("downloadAdvert", downloadAdvertTargetUrl)
                // Needed when context is not an Activity, such as an application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the single registration in onCreate. Unregistering a receiver that is not
        // registered throws.
        unregisterNetReceiver()
        mapHelper?.destroy()
    }

    private fun unregisterNetReceiver() {
        netStatusReceiver?.run {
            unregisterReceiver(this)
        }
    }

}
