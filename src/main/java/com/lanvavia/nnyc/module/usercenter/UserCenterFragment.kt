/*
 * Shows the user-center screen: a RecyclerView with a header of profile data (avatar, nickname,
 * check-in count, grade, points, badges), followed by rows for account, default voice, daily
 * reminder, feedback and settings. Data arrives through UserViewModel LiveData. It is written into
 * the shared UserCenterHeaderData and row objects, which are changed in place and then pushed to
 * the adapter through header or item notifications. EventBus events and MainActivityListener
 * callbacks trigger reloads. QQ and WeChat binding is a round trip: the account dialog starts a
 * login, a callback event brings back the token, and the view model's binding LiveData updates the
 * rows.
 */
package com.lanvavia.nnyc.module.usercenter

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.UserCenterItemAdapter
import com.lanvavia.nnyc.app.IActivityListener
import com.lanvavia.nnyc.app.IMainTabListener
import com.lanvavia.nnyc.app.MainActivityListener
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.result.data.UserDisplayData
import com.lanvavia.nnyc.eventbus.FeedbackDotEvent
import com.lanvavia.nnyc.eventbus.QQShareCallBackMessage
import com.lanvavia.nnyc.eventbus.QQShareTag
import com.lanvavia.nnyc.eventbus.UpdateRemindEvent
import com.lanvavia.nnyc.eventbus.UpdateUserBadgeEvent
import com.lanvavia.nnyc.eventbus.UpdateUserCreditEvent
import com.lanvavia.nnyc.eventbus.UpdateUserDisplayInfoMessage
import com.lanvavia.nnyc.eventbus.WxCallbackMessage
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.personalinfo.PersonalInfoActivity
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.lanvavia.nnyc.widget.dialog.AccountInfoDialog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.renrilin.qqsdk.QQSDK
import com.renrilin.util.DateTimeUtils
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@Instrumented
class UserCenterFragment : Fragment() {
    /**
     * Scoped to this fragment through ViewModelProviders, so the same UserViewModel survives
     * configuration changes. The factory builds it with no arguments, and the unchecked cast holds
     * because only UserViewModel is ever requested.
     */
    private val userViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = UserViewModel() as T
        }).get(UserViewModel::class.java)
    }

    /**
     * The three card items are not rows in the RecyclerView. They are handed to AccountInfoDialog,
     * and their bind flags decide the account row's hint text.
     */
    private lateinit var userCenterAdapter: UserCenterItemAdapter
    private lateinit var mobileCardItem: UserCenterNewItem
    private lateinit var weChatCardItem: UserCenterNewItem
    private lateinit var qqCardItem: UserCenterNewItem

    /**
     * These row objects are the ones placed in the adapter list, so changing a field and then
     * notifying the matching position is enough to refresh a row.
     */
    private lateinit var defaultVoiceItem: UserCenterItem
    private lateinit var dailyReminderItem: UserCenterItem
    private lateinit var accountCardItem: UserCenterItem
    private lateinit var feedbackItem: UserCenterItem

    private var loadingProgressDialog: LoadingProgressDialog? = null
    private var qqUIListener: IUiListener = MIUiListener()
    /**
     * A single header instance is shared with the adapter through addHeaderData, so observers only
     * mutate its fields and call notifyHeaderChanged.
     */
    private var userCenterHeaderData: UserCenterHeaderData = UserCenterHeaderData()
    private var userItemList: List<UserCenterItem> = ArrayList()
    private var userDisplayData: UserDisplayData? = null
    /**
     * Derived from the notify count of the last user data, or set directly by FeedbackDotEvent; it
     * drives both the feedback row dot and the main activity's dot.
     */
    private var isShowDot: Boolean = false

    companion object {
        const val weChatItemFlag = "weChat"
        const val qqItemFlag = "qq"
        const val mobileItemFlag = "mobile"
        /**
         * These adapter positions must stay aligned with the row order built in
         * createItemDataList: account, voice, reminder, feedback. Numbering starts at 1, not 0.
         */
        private const val POSITION_ACCOUNT = 1
        private const val POSITION_PRONOUNCE = 2
        private const val POSITION_DAILY_REMIND = 3
        private const val FEEDBACK = 4
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every registration made here is undone in onDestroyView, so the subscriptions and
        // listeners last exactly as long as the view.
        EventBus.getDefault().register(this)
        MainActivityListener.registerMainActivityListener(mainActivityListener)
        MainActivityListener.registerTabListener(mainPageChangeListener)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: initView creates the lateinit row items that initData's
        // updateReminderTime writes to. Observers attached afterwards still receive each
        // LiveData's latest value when they start observing.
        initView()
        initData()
        observeViewModel()
    }

    /**
     * Needs the root view, so it may only run after onCreateView has returned, which onViewCreated
     * guarantees.
     */
    private fun initView() {
        initCardItemList()
        // The three lambdas handle taps on the account row, the header profile and the badge area.
        // The profile lambda reads userDisplayData when tapped, not when the adapter is built.
        userCenterAdapter =
            UserCenterItemAdapter({ showAccountInfoDialog() },
                { goToPersonalInfoPage(userDisplayData) },
                { goToPersonalBadgePage(context) })
        userCenterAdapter.userViewModel = userViewModel
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            itemAnimator = null
            adapter = userCenterAdapter
            // mUnitItemDecoration is declared at the bottom of the class, but as a property
            // initializer it already exists when this runs.
            layoutManager = LinearLayoutManager(this@UserCenterFragment.context, RecyclerView.VERTICAL, false)
            addItemDecoration(mUnitItemDecoration)
        }
        userItemList = createItemDataList()
        userCenterAdapter.addHeaderData(userCenterHeaderData)
        userCenterAdapter.addItemDataList(userItemList)
        userCenterAdapter.notifyDataSetChanged()

    }

    /**
     * 每次进入用户中心页面都加载数据
     */
    fun initData() {
        // Each call only asks the view model for fresh data. The results come back through the
        // observers set up in observeViewModel.
        userViewModel.getUserInfo()
        loadUserBadgeList()
        initUserCredit()
        updateReminderTime()
    }

    private fun loadUserBadgeList() {
        userViewModel.getBadgeList()
    }

    private fun initUserCredit() {
        userViewModel.getUserCredits()
    }

    private fun observeViewModel() {
        /*用户基本数据有更新*/
        userViewModel.userData.observe(viewLifecycleOwner, object : Observer<UserDisplayData> {
            // A null value is ignored. Otherwise the header and every row tied to the user data
            // are refreshed in turn, and one full notifyDataSetChanged covers them all.
            override fun onChanged(data: UserDisplayData?) {
                data?.let {
                    userDisplayData = data
                    // For example, a notify count of 2 turns the feedback dot on, and 0 turns it
                    // off.
                    isShowDot = data.notify > 0
                    convertUserDisplayDataToHeaderData(userCenterHeaderData, userDisplayData)
                    updateMobileItemView(data.mobile)
                    updateWxBindItemView(data.bindWeChat)
                    updateQQBindItemView(data.bindQQ)
                    updateDefaultVoiceItemView(data.speech)
                    updateFeedbackItemView()
                    userCenterAdapter.notifyDataSetChanged()
                }
            }

        })

        /*用户积分有更新*/
        userViewModel.userCreditsData.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                // A null credit value is copied into the header as well, so the points field is
                // cleared.
                userCenterHeaderData?.userPoint = integer
                userCenterAdapter.notifyHeaderChanged()
            }
        })

        /*手机更新*/
        userViewModel.userMobile.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                updateMobileItemView(s)

            }
        })

        /*微信绑定状态更新*/
        userViewModel.bindingWeChat.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                // A binding result ends the loading dialog shown when the bind request started,
                // whether the bind succeeded or not.
                dismissLoading()
                updateWxBindItemView(b)
            }
        })

        /*QQ绑定状态更新*/
        userViewModel.bindingQQ.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                dismissLoading()
                updateQQBindItemView(b)
            }
        })

        /*默认发音更新*/
        userViewModel.defaultVoice.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                updateDefaultVoiceItemView(s)
            }
        })

        /*昵称更新*/
        userViewModel.userNick.observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(s: String?) {
                userCenterHeaderData?.userNickname = s
                userCenterAdapter.notifyHeaderChanged()
            }
        })

        /*头像更新*/
        userViewModel.userAvatar.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                userCenterHeaderData?.userAvatarUrl = s
                userCenterAdapter.notifyHeaderChanged()
            }
        })

        /*Loading框更新*/
        userViewModel.loadingProgress.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean?) {
                if (b == true)
                    showLoading()
                else
                    dismissLoading()
            }
        })

        /*Toast提示*/
        userViewModel.showToast.observe(viewLifecycleOwner, Observer { PopupUtils.showToast(it) })

        /*获取用户勋章列表*/
        userViewModel.badgeListData.observe(viewLifecycleOwner, object : Observer<Pair<Int, List<BadgeData>>?> {
            override fun onChanged(pair: Pair<Int, List<BadgeData>>?) {
                pair?.let {
                    // The first value of the pair is the obtained badge count, and the second is
                    // the badge list shown in the header.
                    userCenterHeaderData?.obtainedBadgeCount = pair.first
                    userCenterHeaderData?.badgeList = pair.second
                    userCenterAdapter.notifyHeaderChanged()
                }
            }
        })
    }

    private fun convertUserDisplayDataToHeaderData(
        headerData: UserCenterHeaderData?,
        userDisplayData: UserDisplayData?
    ) {
        userDisplayData?.let {
            headerData?.userAvatarUrl = userDisplayData.avatar
            headerData?.userNickname = userDisplayData.nick
            // punchDays is shown as text, so a value of 12 becomes "12".
            headerData?.userCheckInCount = userDisplayData.punchDays.toString()
            headerData?.userGrade = userDisplayData.grade
        }
    }

    /**
     * The default message is looked up at each call. Passing null shows nothing. The dialog is
     * created once and reused for later calls.
     */
    private fun showLoading(msg: String? = getString(R.string.pleaseWaitingText)) {
        if (msg != null) {
            if (loadingProgressDialog == null) {
                loadingProgressDialog = LoadingProgressDialog(activity)
            }
            loadingProgressDialog?.setMessage(msg)
            loadingProgressDialog?.show()
        }
    }

    /**
     * 页面已添加且可见时取消加载框显示
     */
    private fun dismissLoading() {
        // Skips dismissal when the fragment is detached or hidden, so a late LiveData result does
        // not touch a dialog the user can no longer see.
        if (isAdded && isVisible) {
            loadingProgressDialog?.dismiss()
        }
    }

    /**
     * 判断账号信息提示显示的数据
     */
    private fun handleAccountInfoHint() {
        // The hint appears as soon as either platform is unbound. For example, with QQ bound and
        // WeChat unbound, weChatCardItem asks for a bind button, so the row reads the bind text.
        if (qqCardItem.needShowBindButton == true || weChatCardItem.needShowBindButton == true) {
            accountCardItem.content = getString(R.string.go_to_bind)
        } else {
            accountCardItem.content = ""
        }
        userCenterAdapter.notifyItemChanged(POSITION_ACCOUNT)
    }

    /**
     * 更新默认发音item数据
     * */
    private fun updateDefaultVoiceItemView(defaultVoice: String?) {
        defaultVoice?.let {
            defaultVoiceItem.content = defaultVoice
            // The updated item is stored in the adapter's data before the position is redrawn, so
            // the redraw shows the new content.
            userCenterAdapter.updateData(POSITION_PRONOUNCE, defaultVoiceItem)
            userCenterAdapter.notifyItemChanged(POSITION_PRONOUNCE)
        }
    }

    /**
     * 更新反馈Item红点数据
     * */
    private fun updateFeedbackItemView() {
        feedbackItem.needShowDot = isShowDot
        userCenterAdapter.updateData(FEEDBACK, feedbackItem)
        userCenterAdapter.notifyItemChanged(FEEDBACK)
        (activity as MainActivity).updateMineDot(isShowDot)
    }

    /**
     * 更新QQ绑定item数据
     * */
    private fun updateQQBindItemView(isBind: Boolean?) {
        isBind?.let {
            // A bound account (true) hides the bind button. The account row hint is then
            // recomputed from both platforms.
            qqCardItem.needShowBindButton = !isBind
            handleAccountInfoHint()
        }
    }

    /**
     * 更新微信绑定item数据
     * */
    private fun updateWxBindItemView(isBind: Boolean?) {
        isBind?.let {
            weChatCardItem.needShowBindButton = !isBind
            handleAccountInfoHint()
        }
    }

    /**
     * 更新手机item数据
     * */
    private fun updateMobileItemView(mobile: String?) {
        // Only the dialog card changes here. No adapter row shows the mobile number, so no
        // notification is sent.
        mobile?.let {
            mobileCardItem.content = mobile
        }
    }

    /**
     * 更新每日提醒时间或关闭状态
     */
    @SuppressLint("SimpleDateFormat")
    private fun updateReminderTime() {
        // When reminders are on, the stored millisecond time is shown with the pattern HH:mm, so a
        // reminder at 7:05 pm reads "19:05". When they are off, the row shows the closed text
        // instead.
        if (Preference.remindStatus) {
            dailyReminderItem.content =
                DateTimeUtils.millis2String(Preference.remindTime, SimpleDateFormat("HH:mm"))
        } else {
            dailyReminderItem.content = getString(R.string.alread_close)
        }
        userCenterAdapter.notifyItemChanged(POSITION_DAILY_REMIND)
    }

    /**
     * 显示账号信息弹窗
     * */
    private fun showAccountInfoDialog() {
        // The callback receives the platform type and whether the user chose to bind. Binding QQ
        // goes through the QQ SDK and comes back through MIUiListener and qqShareCallback. Binding
        // WeChat goes through the view model and comes back as a WxCallbackMessage.
        val dialog = AccountInfoDialog(
            context!!,
            listOf(mobileCardItem, weChatCardItem, qqCardItem)
        ) { itemType, bind ->
            if (itemType == AccountInfoDialog.AccountInfoItemType.QQ) {
                if (bind) {
                    // Casting the context to Activity requires the fragment to be attached when
                    // the dialog button is tapped.
                    QQSDK.getInstance().onQQLogin(qqUIListener, context as Activity)
                } else {
                    userViewModel.unbindByPlatform("qq")
                }
            } else if (itemType == AccountInfoDialog.AccountInfoItemType.WECHAT) {
                if (bind) {
                    userViewModel.bindWeChat()
                } else {
                    userViewModel.unbindByPlatform("wechat")
                }
            }
        }
        dialog.show()
        VdsAgent.showDialog(dialog)
    }

    /*创建用户中心item列表数据*/
    private fun createItemDataList(): List<UserCenterItem> {
        dailyReminderItem = UserCenterItem(
            UserCenterItemType.DAILY_REMIND,
            getString(R.string.remindDaily), "",
            R.drawable.icon_daily_remind
        )

        defaultVoiceItem = UserCenterItem(
            UserCenterItemType.PHONETIC,
            getString(R.string.userCenterVoiceItemName),
            "",
            R.drawable.icon_default_pronounce
        )

        // The hint starts empty only when both QQ and WeChat are already bound. On a view's first
        // build userDisplayData is still null, so the row shows the bind text until the user data
        // arrives.
        val isNotBind = userDisplayData?.bindQQ == true && userDisplayData?.bindWeChat == true
        accountCardItem = UserCenterItem(
            UserCenterItemType.ACCOUNT, getString(R.string.account_info),
            if (isNotBind) "" else getString(R.string.go_to_bind),
            R.drawable.icon_account
        )

        feedbackItem = UserCenterItem(
            UserCenterItemType.FEEDBACK,
            getString(R.string.feedbackTitle), "",
            R.drawable.icon_feedback,
            isShowDot
        )

        val settingItem = UserCenterItem(
            UserCenterItemType.SETTING,
            getString(R.string.setting), "",
            R.drawable.icon_mine_setting
        )

        // The order of this list sets the adapter positions behind the POSITION_* and FEEDBACK
        // constants, so reordering it requires updating those constants too.
        return mutableListOf(
            accountCardItem,
            defaultVoiceItem,
            dailyReminderItem,
            feedbackItem,
            settingItem
        )
    }

    private fun initCardItemList() {
        mobileCardItem = UserCenterNewItem(
            mobileItemFlag, R.drawable.icon_usercenter_mobile,
            getString(R.string.userCenterPhoneItemName), null,
            null, false
        )
        weChatCardItem = UserCenterNewItem(
            weChatItemFlag, R.drawable.icon_usercenter_wx,
            getString(R.string.weChat), null,
            true, false
        )
        qqCardItem = UserCenterNewItem(
            qqItemFlag, R.drawable.icon_usercenter_qq,
            getString(R.string.userCenterQQItemName), null,
            true, false
        )
    }

    private fun goToPersonalBadgePage(context: Context?) {
        // Does nothing without a context, so a tap after the fragment is detached is ignored.
        context?.let { UserBadgeListActivity.launcher(context) }
    }

    /**
     * 跳转个人信息页
     * */
    private fun goToPersonalInfoPage(userDisplayData: UserDisplayData?) {
        // Nothing opens until user data has loaded at least once.
        userDisplayData?.let {
            PersonalInfoActivity.launcher(userDisplayData)
        }
    }

    /**
     * 定时提醒按钮状态改变
     * @param event 是否打开定时提醒
     * */
    @Subscribe
    fun updateReminder(event: UpdateRemindEvent) {
        updateReminderTime()
    }

    /*积分更新*/
    @Subscribe
    fun updateUserCredit(event: UpdateUserCreditEvent) {
        initUserCredit()
    }

    /*用户勋章更新*/
    @Subscribe
    fun updateUserBadgeEvent(event: UpdateUserBadgeEvent) {
        loadUserBadgeList()
    }

    /*更新微信绑定状态*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatBindCallback(callbackMessage: WxCallbackMessage) {
        // On success, the loading dialog is shown before the bind request, and the bindingWeChat
        // observer dismisses it. On failure, only the callback's message is shown.
        if (callbackMessage.isSuccess) {
            showLoading()
            userViewModel.bindByPlatform("wechat", callbackMessage.responseCode, callbackMessage.openIdData)
        } else {
            PopupUtils.showToast(callbackMessage.message)
        }
    }

    /*用户基本信息更新*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserDisplayInfoMessage(message: UpdateUserDisplayInfoMessage) {
        val data = message.userDisplayData
        if (data != null) {
            // Setting the LiveData value directly reuses the userData observer, which redraws the
            // header and every row. The MAIN thread mode makes this direct setValue call legal.
            userViewModel.userData.value = data
        }
    }

    /*处理QQ绑定结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun qqShareCallback(qqShareMessage: QQShareCallBackMessage) {
        // The tag filter limits handling to responses posted by this fragment's MIUiListener.
        // optString returns an empty string for a missing key, so a partial response still reaches
        // bindByPlatform.
        if (qqShareMessage.tag == QQShareTag.UserCenter.tag) {
            if (qqShareMessage.obj != null) {
                val jsonResponse = qqShareMessage.obj as JSONObject
                val accessToken = jsonResponse.optString("access_token")
                val openId = jsonResponse.optString("openid")
                userViewModel.bindByPlatform("qq", accessToken, openId)
            }
        }
    }

    /**
     * Tab栏切换监听
     *
     * 当切换至用户中心Tab刷新数据
     */
    private val mainPageChangeListener: IMainTabListener = object : IMainTabListener {
        override fun clickTab(fromPosition: Int, toPosition: Int) {
            // Reloads only when the user moves onto this tab from a different one, so tapping the
            // already selected tab causes no reload.
            if (toPosition == 3 && fromPosition != 3) {
                initData()
            }
        }
    }

    @Subscribe
    fun updateFeedback(event: FeedbackDotEvent) {
        // Updates the cached flag first, so a later user-data refresh keeps using whichever value
        // was set last.
        isShowDot = event.showDot
        updateFeedbackItemView()
    }

    /**
     * A nested class, so it holds no reference to the fragment. It passes the QQ login result
     * along as an EventBus message, which qqShareCallback then handles on the main thread.
     */
    class MIUiListener : IUiListener {
        override fun onComplete(response: Any?) {
            EventBus.getDefault().post(
                QQShareCallBackMessage(
                    QQShareTag.UserCenter.tag,
                    response
                )
            )
        }

        override fun onCancel() {
            PopupUtils.showToast(R.string.cancleQQLogin)
        }

        override fun onError(uiError: UiError?) {
            PopupUtils.showToast(R.string.wrongInformationOfQQ)
        }
    }

    /**
     * Lets MainActivity ask this fragment for a user-info reload through
     * IUserCenterFragmentListener, without holding the fragment itself.
     */
    private val mainActivityListener = object : FragmentActivityListener<IUserCenterFragmentListener>() {
        override fun getFragmentListener(): IUserCenterFragmentListener {
            return object : IUserCenterFragmentListener {
                override fun requestUserData() {
                    userViewModel.getUserInfo()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here matches the register call in onCreateView, so events stop once the
        // view is gone even while the fragment instance lives on.
        EventBus.getDefault().unregister(this)

        MainActivityListener.unregisterMainActivityListener(mainActivityListener)
        MainActivityListener.unregisterTabListener(mainPageChangeListener)
    }

    /**
     * These lifecycle overrides keep their normal behaviour and also report each state change to
     * VdsAgent.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Created with the fragment and added to the RecyclerView in initView, one instance per
     * fragment.
     */
    private val mUnitItemDecoration = UnitItemDecoration()
}
