/*
 * Shows the user's current book as a tabbed pager of unit fragments, plus the book name and word
 * counts, all driven by LiveData from UnitViewModel. onCreate binds the views and the custom
 * action bar, then registers observers for book info, load errors, the unit list and navigation,
 * and starts loading. onResume registers, once per instance, a chain of observers: current
 * learning sets the book id, book words start unit progress and unit data, and the view model
 * binds these together. Each unit list emission rebuilds the pager, and when a network is
 * connected each resume uploads study logs.
 */
package com.lanvavia.nnyc.module.wordunit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.activity.BaseActivity;
import com.lanvavia.nnyc.base.adapter.TabFragmentPagerAdapter;
import com.lanvavia.nnyc.data.local.database.entity.WordEntity;
import com.lanvavia.nnyc.data.local.prefs.UserPrefs;
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData;
import com.lanvavia.nnyc.module.update.AppUpdater;
import com.lanvavia.nnyc.module.login.LoginActivity;
import com.lanvavia.nnyc.module.selectbook.MyBookActivity;
import com.lanvavia.nnyc.module.viewmodel.StudyUnitViewModel;
import com.lanvavia.nnyc.module.usercenter.UserCenterActivity;
import com.lanvavia.nnyc.manager.UserInfoManager;
import com.lanvavia.nnyc.utils.ToastUtils;
import com.lanvavia.nnyc.widget.NnycStateView;
import com.renrilin.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class UnitActivity extends BaseActivity {

    /**
     * Static, so it is shared across instances and outlives this activity; showBookInfo writes it,
     * and it stays null until the first non-null book info arrives.
     */
    private static String currentBookName;

    /**
     * 返回当前课本名
     */
    public static String onAfterResume() {
        // Returns the static book name, which is null if no book info has been shown yet.
        return currentBookName;
    }

    /**
     * Loaded in onCreate; its length sets both the offscreen page limit and how many fragments
     * buildUnitFragments creates.
     */
    private String[] tabTitles;

    NnycStateView stateView;

    TabLayout tabLayout;

    TextView wordsCountTextView;

    TextView learnedWordsCountTextView;

    ViewPager viewPager;

    // 自定义 ActionBar
    private TextView bookNameTextView;
    private ImageView userCenterImageView;
    private ImageView bookManageImageView;

    private UnitViewModel unitViewModel;
    private StudyUnitViewModel studyUnitViewModel;

    /**
     * Written by the current-learning observer and read later by the book-words and load-error
     * observers, so it stays null until current learning first emits.
     */
    private String bookId;
    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long lastBackPressTime;
    /**
     * Guards the observer chain in onAfterPause, because onResume runs many times per instance.
     */
    private boolean currentLearningObserved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen(false);
        setContentView(R.layout.activity_unit);

        tabTitles = getResources().getStringArray(R.array.unitTabPagerAdapter);

        stateView = (NnycStateView) findViewById(R.id.unitBackGroundStateView);
        stateView.setState(NnycStateView.State.SUCCESS);

        // 重新加载单元列表
        ((TextView) stateView.findViewById(R.id.reLoadTextView)).setOnClickListener(reloadClickListener);

        Toolbar toolbar = (Toolbar) findViewById(R.id.unitToolBar);
        tabLayout = (TabLayout) findViewById(R.id.unitTabLayout);
        wordsCountTextView = (TextView) findViewById(R.id.unitWordsCountNumberTextView);
        learnedWordsCountTextView = (TextView) findViewById(R.id.unitLearnedWordsCountNumberTextView);
        viewPager = (ViewPager) findViewById(R.id.unitViewPager);

        // Keeps every tab page alive; for example, 3 titles give a limit of 3, so switching tabs
        // does not recreate fragments.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        tabLayout.setupWithViewPager(viewPager);

        setSupportActionBar(toolbar);

        setupActionBar();

        // 初始化生命周期感知组件
        initViewModels();

        // Must be assigned before onResume, which uploads study logs through it.
        studyUnitViewModel = ViewModelProviders.of(this).get(StudyUnitViewModel.class);
        // Relies on observeViewModel having already assigned unitViewModel and attached observers,
        // so the first results are not missed.
        unitViewModel.loadData();
        checkForUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but registers the current-learning observer only once.
        onAfterPause();
        // Skips the upload when no network is connected, and tries again on the next resume.
        if(NetworkUtils.INSTANCE.isConnected()) {
            studyUnitViewModel.uploadStudyLogs();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentBackPressTime = System.currentTimeMillis();
            // If the gap is over 2000 ms, a toast appears and the time is recorded. For example,
            // presses at 1000 and 2500 differ by 1500, which kills the process, while presses at
            // 1000 and 3500 differ by 2500 and show the toast again.
            if (currentBackPressTime - lastBackPressTime > 2000) {
                ToastUtils.show(this.getResources().getString(R.string.exitAppTips));
                this.lastBackPressTime = currentBackPressTime;
            }
            else {
                // Ends the whole process instead of only finishing this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Consumes the back key in both branches, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 观察当前学习课本
     */
    private void onAfterPause() {
        // Returns early after the first call, so only one current-learning observer is ever
        // attached.
        if(currentLearningObserved) {
            return;
        }
        currentLearningObserved = true;
        // 获取当前的学习信息
        unitViewModel.getCurrentLearning(UserPrefs.CurrentBookStore.getUserId())
                .observe(this, currentLearning -> {
                    if(currentLearning == null) {
                        return;
                    }
                    // Shows loading only while the pager has no pages, so content already shown is
                    // not covered during a refresh.
                    if(viewPager.getChildCount() == 0) {
                        stateView.setState(NnycStateView.State.LOADING);
                    }
                    // Stored before observeUnitList, because that observer reads this field when
                    // book words arrive.
                    bookId = currentLearning.getBookid();
                    // 观察单元列表
                    observeUnitList();
                });
    }

    /**
     * 观察单元列表
     */
    private void observeUnitList() {
        // A null list is ignored; otherwise the book id stored by the current-learning observer is
        // used.
        unitViewModel.getBookWords().observe(this, (List<WordEntity> bookWords) -> {
            if(bookWords == null) {
                return;
            }
            // Progress is observed first, and the unit data is then combined with the word list.
            observeUnitProgress(bookId);
            bindUnitWords(bookId, bookWords);
        });
    }

    /**
     * 绑定单元单词列表
     */
    private void bindUnitWords(String bookId, List<WordEntity> bookWords) {
        // Each unit data emission is handed to the view model together with the word list captured
        // here.
        unitViewModel.getUnitDatas(bookId)
                .observe(this, unitDatas -> unitViewModel.bindUnitWords(unitDatas, bookWords));
    }

    /**
     * 观察单元学习进度
     */
    private void observeUnitProgress(String bookId) {
        unitViewModel.getUnitProgress(UserPrefs.CurrentBookStore.getUserId(), bookId)
                .observe(this, charSequences -> unitViewModel.updateUnitProgress(charSequences));
    }

    /**
     * Intent 中带有 checkUpdate 时检查 APP 是否更新
     */
    private void checkForUpdate() {
        // A missing extra counts as false, so no update check runs.
        boolean shouldCheckUpdate = getIntent().getBooleanExtra("checkUpdate", false);
        if (shouldCheckUpdate) {
            AppUpdater updateChecker = new AppUpdater(this);
            updateChecker.checkUpdate();
        }
    }

    private void bindActionListeners() {
        userCenterImageView.setOnClickListener(actionClickListener);
        bookManageImageView.setOnClickListener(actionClickListener);
    }

    /**
     * ActionBar 按钮点击事件
     */
    private View.OnClickListener actionClickListener = (view) -> {
        // Ids other than the two action icons fall through and are ignored.
        int viewId = view.getId();
        switch (viewId) {
            // 管理课本
            case R.id.unitBookManageImageView:
                startActivity(new Intent(getApplicationContext(), MyBookActivity.class));
                break;
            // 用户个人中心
            case R.id.unitUserCenterImageView:
                startActivity(new Intent(getApplicationContext(), UserCenterActivity.class));
                break;
            default:
                break;
        }
    };

    /**
     * Reloading is left to the view model; this activity reacts through the observers set in
     * observeViewModel.
     */
    private View.OnClickListener reloadClickListener = view -> unitViewModel.reload();

    /**
     * 设置自定义 ActionBar
     */
    private void setupActionBar(){
        // Fills the action bar and centers the custom view in it.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        ActionBar supportActionBar = getSupportActionBar();

        // Inflated with no parent, so its layout comes from the params passed to setCustomView.
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.item_unit_actionbar, null);

        bookNameTextView = (TextView) actionBarView.findViewById(R.id.unitBookNameTextView);
        userCenterImageView = (ImageView) actionBarView.findViewById(R.id.unitUserCenterImageView);
        bookManageImageView = (ImageView) actionBarView.findViewById(R.id.unitBookManageImageView);
        // Listeners are attached even when there is no support action bar, because the inflated
        // views exist either way.
        bindActionListeners();

        if(supportActionBar != null){
            supportActionBar.setCustomView(actionBarView, layoutParams);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * 初始化生命周期感知组件
     */
    private void initViewModels() {
        // 观察数据调整
        observeViewModel();
    }

    /**
     * 观察 UnitViewModel 中字段变化，并且根据字段变化作出相应的变化
     */
    private void observeViewModel() {
        // Scoped to this activity, so the same view model and its data survive configuration
        // changes.
        unitViewModel = ViewModelProviders.of(this).get(UnitViewModel.class);
        // User info is refreshed only when logged in.
        if(UserInfoManager.INSTANCE.isLogin()) {
            unitViewModel.refreshUserInfo(this);
        }

        // 监视当前绑定课本信息变化
        unitViewModel.getBookInfo().observe(this, this::showBookInfo);
        // 加载失败时显示失败状态
        unitViewModel.getLoadError().observe(this, integer -> {
            // The failure state is shown only when the book id is "0"; errors for any other id,
            // including null, leave the view unchanged.
            if("0".equals(bookId)) {
                stateView.setState(NnycStateView.State.FAILED);
            }
        });
        // 监视单元单词列表绑定情况
        unitViewModel.getUnitList().observe(this, this::setupTabAdapter);
        // 需要重新登录时跳转至登录页面
        unitViewModel.getNavigateToLogin().observe(this, this::navigateToLogin);
        // 跳转到课本选择页面
        unitViewModel.getNavigateToMyBook().observe(this, this::navigateToMyBook);
    }

    /**
     * 创建单元列表
     */
    private List<UnitFragment> buildUnitFragments(List<UserInfoConfigData.LearningData.UnitData> unitDatas) {
        List<UnitFragment> unitFragments = new ArrayList<>();
        // Creates one fragment per tab title, in title order, each given only the units filtered
        // for that title.
        for(String currentUnitName : tabTitles) {
            unitFragments.add(UnitFragment.newInstance(unitViewModel.filterUnits(currentUnitName, unitDatas), currentUnitName));
        }
        return unitFragments;
    }

    /**
     * 进入课本管理页面进行相关操作
     *
     * @param navigateWhether 是否跳转至课本管理页面
     */
    private void navigateToMyBook(boolean navigateWhether) {
        // False emissions do nothing, so only a true value navigates.
        if(!navigateWhether) {
            return;
        }
        Intent myBookIntent = new Intent(getApplicationContext(), MyBookActivity.class);
        // Tells MyBookActivity which page to open, using the value 1.
        myBookIntent.putExtra("SelectBookFragment", 1);
        // Clears the task, so the new activity becomes the only one, and finish then removes this
        // instance.
        myBookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myBookIntent);
        finish();
    }

    /**
     * 跳转至登录页面
     *
     * @param backToLogin 是否跳转至登录页面
     */
    private void navigateToLogin(boolean backToLogin) {
        if(!backToLogin) {
            return;
        }
        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
        // Clears the task, so back from login cannot return here.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    /**
     * 设置单元和单词列表数据
     *
     * @param unitDatas 单元数据列表
     */
    private void setupTabAdapter(List<UserInfoConfigData.LearningData.UnitData> unitDatas) {
        // Replaces any loading or failed state once units arrive.
        stateView.setState(NnycStateView.State.SUCCESS);

        // A new adapter is built for each unit list emission and replaces the old one.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(this, getSupportFragmentManager(),
                buildTabItems(buildUnitFragments(unitDatas)));
        tabFragmentPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(tabFragmentPagerAdapter);
    }

    private List<TabFragmentPagerAdapter.FragmentBinder> buildTabItems(List<UnitFragment> unitFragments) {
        List<TabFragmentPagerAdapter.FragmentBinder> pageItems = new ArrayList<>();
        for(int i = 0; i < unitFragments.size(); i++) {
            // Index i matches tabTitles[i], because buildUnitFragments created one fragment per
            // title in the same order.
            pageItems.add(new TabFragmentPagerAdapter.FragmentBinder(i, tabTitles[i],
                    0, unitFragments.get(i)));
        }
        return pageItems;
    }

    /**
     * 主界面中更新当前学习课本，学习进度（已学习和待学习单词数量）
     */
    private void showBookInfo(UserInfoConfigData.LearningData bookInfo) {
        // Set to success even when bookInfo is null, which ends any loading state.
        stateView.setState(NnycStateView.State.SUCCESS);

        if(bookInfo == null) {
            return;
        }
        bookNameTextView.setText(bookInfo.getBookName());
        // Copies the name into the static field read by onAfterResume.
        currentBookName = bookInfo.getBookName();
        learnedWordsCountTextView.setText(bookInfo.getLearningWordsLearned());
        wordsCountTextView.setText(bookInfo.getLearningWordsCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the action-bar listener field once the activity is destroyed.
        actionClickListener = null;
    }
}
