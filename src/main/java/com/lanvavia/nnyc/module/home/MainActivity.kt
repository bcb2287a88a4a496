/*
 * Hosts the main screen: a ViewPager with four tabs added in a fixed order (home, review, game,
 * user) and a tab indicator bound to it. EventBus subscribers switch pages and toggle the user-tab
 * badge. Lifecycle, permission, result and new-intent callbacks are forwarded to MainHelper and
 * MainActivityListener. Push extras are handled both in onCreate and in onNewIntent.
 */
package com.lanvavia.nnyc.module.home

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.MainActivityListener
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.eventbus.FeedbackDotEvent
import com.lanvavia.nnyc.eventbus.SwitchMainFragmentEvent
import com.lanvavia.nnyc.helper.MainHelper
import com.lanvavia.nnyc.helper.PushHelper
import com.lanvavia.nnyc.manager.LocationCallback
import com.lanvavia.nnyc.manager.LocationInfo
import com.lanvavia.nnyc.manager.LocationManager
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.DeviceUtils
import com.lanvavia.nnyc.utils.PermissionUtils

import kotlinx.android.synthetic.main.activity_main_home.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 主页面
 */
@Route(path = "/app/main")
class MainActivity : BaseActivity() {

    private lateinit var mainHelper: MainHelper

    private lateinit var mainPageAdapter: MainPageAdapter
    private lateinit var mainTabAdapter: MainTabAdapter

    /**
     * Intent extra key whose string picks the starting tab through MainTab.toMainTab. A null
     * result falls back to page 0.
     */
    private var TYPE = "type"

    /**
     * Built on first access. ViewModelProviders keeps the instance for this activity across
     * configuration changes, so the factory's fresh UserViewModel is used only when none is stored
     * yet.
     */
    private val userViewModel: UserViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val viewModel = UserViewModel()
                return viewModel as T
            }
        }).get(UserViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_home)

        // Paired with unregister in onDestroy. Without it, switchFragment and updateMineDot
        // receive no events.
        EventBus.getDefault().register(this)

        mainHelper = MainHelper(this)
        mainHelper.create()
        //通知app监听
        MainActivityListener.onCreate(this, savedInstanceState)
        //初始化页面
        initFragment()
        // 处理push
        PushHelper.handlePush(this, intent.extras)
    }

    private fun initFragment() {
        // Keeps up to three pages on each side of the current one alive. With four tabs, every tab
        // stays created wherever the user is.
        viewPager.offscreenPageLimit = 3
        mainPageAdapter = MainPageAdapter(supportFragmentManager)
        mainPageAdapter.addTab(MainTab.HOME)
        mainPageAdapter.addTab(MainTab.REVIEW)
        mainPageAdapter.addTab(MainTab.GAME)
        mainPageAdapter.addTab(MainTab.USER)
        // Called before viewPager.adapter is assigned, so the flag is already on the adapter when
        // the pager first asks it for pages.
        initFirstLogin()
        initMagicIndicator()
        viewPager.adapter = mainPageAdapter
        val type = intent.getStringExtra(TYPE)
        val mainTab = MainTab.toMainTab(type)
        if (mainTab != null) {
            // Uses the enum ordinal as the page index. This holds only while tabs are added above
            // in the same order MainTab declares them.
            viewPager.currentItem = mainTab.ordinal
        } else {
            viewPager.currentItem = 0
        }
    }

    private fun initFirstLogin() {
        val isFirstLogin = intent.getBooleanExtra("first_login_enter", false)
        mainPageAdapter.addFirstLogin(isFirstLogin)
    }


    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        mainTabAdapter = MainTabAdapter(viewPager, mainPageAdapter)
        // tabListener is declared further down, but as a property it is initialized at
        // construction, so it is non-null here.
        mainTabAdapter.tabListener = tabListener
        commonNavigator.adapter = mainTabAdapter
        tabIndicator.navigator = commonNavigator
        // bind forwards the pager's scroll and page changes to tabIndicator, so the indicator
        // follows swipes as well as clicks.
        ViewPagerHelper.bind(tabIndicator, viewPager)
    }

    private fun startLocation() {
        if (PermissionUtils.checkLocationPermission(this)) {
            LocationManager.startLocation(this, object:LocationCallback{
                override fun result(locationInfo: LocationInfo) {
                    // Statistics upload only when phone-state permission is also granted.
                    // Otherwise the location result is dropped.
                    if (PermissionUtils.checkReadPhonePermission(this@MainActivity)) {
                        // 上传埋点数据
                        val deviceInfo = DeviceUtils.getDeviceInfo(this@MainActivity)
                        userViewModel.statistics(deviceInfo, locationInfo.longitude, locationInfo.latitude)
                    }
                }

                override fun start() {
                }

                override fun end() {
                }
            })
        }
    }

    private val tabListener = object : MainTabAdapter.TabListener {
        override fun clickTab(newPostion: Int) {
            // Passes both the clicked index and the pager's index at the time of the click,
            // leaving the comparison to MainActivityListener.
            MainActivityListener.clickTab(newPostion, viewPager.currentItem)
        }
    }


    override fun onResume() {
        super.onResume()
        mainHelper.resume()
        MainActivityListener.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MainActivityListener.onPause(this)
    }

    @Subscribe
    fun switchFragment(event: SwitchMainFragmentEvent) {
        // The event index is used directly as the page position, and ViewPager clamps it to the
        // four pages.
        viewPager.currentItem = event.index
    }

    @Subscribe
    fun updateMineDot(event: FeedbackDotEvent) {
        mainTabAdapter.showMineBadge(event.showDot)
    }

    /**
     * Plain-call counterpart of the subscriber above, with the same effect on the user-tab badge.
     */
    fun updateMineDot(showDot: Boolean) {
        mainTabAdapter.showMineBadge(showDot)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mainHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        //back到home键效果（不会销毁MainActivity）
        moveTaskToBack(false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Push extras are handled before the helpers see the new intent. A null intent passes null
        // extras.
        PushHelper.handlePush(this, intent?.extras)
        mainHelper.onNewIntent(intent)
        MainActivityListener.onNewIntent(this, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MainActivityListener.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHelper.destroy()
        MainActivityListener.onDestroy(this)
        // Matches the register call in onCreate, so no events reach this destroyed activity.
        EventBus.getDefault().unregister(this)
        LocationManager.destroy()
    }
}
