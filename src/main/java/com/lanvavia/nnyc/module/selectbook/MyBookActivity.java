/*
 * Hosts the book pages in one container: mode 0 shows ManageBookFragment and mode 1 shows the
 * select-book page, both read from the intent together with bookId. ManageBookFragment calls back
 * through SelectBookListener, storing a book id and then asking for the select page, which is
 * built with that id. A static LiveData lets fragments set the activity title. In mode 1 the back
 * key is intercepted, so a second press within two seconds exits the app.
 */
package com.lanvavia.nnyc.module.selectbook;

import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.app.AppManager;
import com.lanvavia.nnyc.base.appbar.AppBarActivity;
import com.lanvavia.nnyc.state.LoadingStateManager;
import com.lanvavia.nnyc.utils.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

@Route(path = "/note/book/manager")
public class MyBookActivity extends AppBarActivity implements SelectBookListener {

   /**
    * It is static, so a title set from any fragment reaches whichever activity instance is
    * observing it.
    */
   public static final MutableLiveData<String> titleLiveData = new MutableLiveData<>();

    /**
     * Time of the last intercepted back press, compared against the next one.
     */
    private long tatime = 0;
    private int mode = 0;
    private int bookId = 0;
    /**
     * 判断类型是否进入选择页
     */
    private boolean mIsEnableIntercept = false;
    /**
     * 是否第一次切换页面，第一次不使用切换动画
     */
    private boolean isFirstTransaction = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(false);
        setContentView(R.layout.activity_mybook);
        mode = getIntent().getIntExtra("mode", 0);
        bookId = getIntent().getIntExtra("bookId", 0);
        // Only a fresh start adds a fragment; after a restore the fragment manager brings back the
        // previous one, and later replacements are animated.
        if (savedInstanceState == null) {
            showFragment(mode);
        } else {
            isFirstTransaction = false;
        }
        if (mode == 1) {
            initAppBar();
        }
        initContentView();
    }


    private void initContentView() {
        titleLiveData.observe(this,this::setTitle);
        // A value that cannot be parsed, including null, is caught and resets bookId to 0.
        LoadingStateManager.AppState.getInstance().getBookIdLiveData().observe(this, s->{
            try {
                bookId = Integer.valueOf(s);
            } catch (Exception x){
                x.printStackTrace();
                bookId = 0;
            }
        });
    }

    private void initAppBar() {
        setHomeButtonVisibility(View.GONE);
        mIsEnableIntercept = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Example: a press 2500 ms after the last one shows the exit toast again, while a
            // press 1500 ms after it exits the app.
            if (mIsEnableIntercept && (currentTime - tatime) > 2000) {
                ToastUtils.show(getResources().getString(R.string.exitAppTips));
                tatime = currentTime;
                return true;
            } else if (mIsEnableIntercept && (currentTime - tatime) <= 2000) {
                AppManager.Companion.getInstance().exitApp();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Modes other than 0 and 1 leave the container unchanged.
     */
    public void showFragment(int mode) {
        switch (mode) {
            case 0:
                replaceFragment(ManageBookFragment.newInstance());
                break;
            case 1:
                replaceFragment(SelectBookNewFragment.Companion.newInstance(bookId));
                break;
            default:
                break;
        }
    }

    @Override
    public void showSelectBook() {
        mode = 1;
        showFragment(mode);
    }

    @Override
    public void setSelectedBookId(int bookId) {
        this.bookId = bookId;
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first replacement has no animation; every later one slides in and out.
        if (!isFirstTransaction) {
            transaction.setCustomAnimations(
                    R.anim.animation_left_in_seleckbook, R.anim.animation_out_fragment_gone,
                    R.anim.animation_out_fragment_show, R.anim.animation_right_out_mybook
            );
        }
        isFirstTransaction = false;
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.myBookConstrainFragment, fragment,
                transaction.replace(R.id.myBookConstrainFragment, fragment));
        // Each page goes on the back stack under its class name, so back returns to the previous
        // page.
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        int backEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With only one entry left, popping it would leave an empty container, so the activity
        // finishes instead.
        if (backEntryCount == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
