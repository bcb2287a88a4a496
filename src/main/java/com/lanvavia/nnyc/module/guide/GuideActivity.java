/*
 * Runs a first-launch walkthrough of three full-screen images in a ViewPager. onCreate builds the
 * page views from drawable ids, hands them to SimplePagerAdapter and registers a page listener.
 * That listener shows the start button with a fade-in only on the last page and hides it
 * elsewhere. Tapping the start button records that the first launch is over, opens LoginActivity
 * and finishes this screen, so back does not return to the guide.
 */
package com.lanvavia.nnyc.module.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.activity.BaseActivity;
import com.lanvavia.nnyc.base.adapter.SimplePagerAdapter;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.module.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ArrayList<Integer> drawableIds;
    private List<View> pageViews;
    private ViewPager viewPager;
    private SimplePagerAdapter pagerAdapter;
    private ImageView startButton;
    private ImageView pageImage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setTitleBarVisible(false);
        // setContentView must run first, because initViews looks up its views by id in that
        // layout.
        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.guideViewPager);
        startButton = (ImageView) findViewById(R.id.lastViewToStart);
        startButton.setOnClickListener(startClickListener);
        // The lists are created before initPages fills them. The order of drawableIds is the page
        // order.
        drawableIds = new ArrayList<>();
        pageViews = new ArrayList<>();
        initPages();

    }

    private void initPages(){
        drawableIds.add(R.drawable.image_guide_fir);
        drawableIds.add(R.drawable.image_guide_sec);
        drawableIds.add(R.drawable.image_guide_thr);

        // Page views are built before the adapter is created, because the adapter takes the
        // finished list.
        createPageImages();
        pagerAdapter = new SimplePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void createPageImages(){
        for (int i = 0; i < drawableIds.size(); i++){
            // A new ImageView is made for each page, and the pageImage field ends up holding the
            // last page's view.
            pageImage = new ImageView(this);
            pageImage.setFitsSystemWindows(true);
            // CENTER_CROP fills the page while keeping the image's aspect ratio, cropping whatever
            // overflows.
            pageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageImage.setImageResource(drawableIds.get(i));
            pageViews.add(pageImage);
        }
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            // the start button only shows on the last page
            if (position == drawableIds.size() - 1) {
                startButton.setVisibility(View.VISIBLE);

                // The button is made visible before the 500 ms alpha animation from 0 to 1 starts,
                // so it fades in rather than appearing at once. With three drawables this branch
                // runs at position 2.
                Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(500);
                startButton.startAnimation(fadeInAnimation);
            } else {
                // GONE rather than INVISIBLE, so the button takes no layout space on earlier
                // pages.
                startButton.setVisibility(View.GONE);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // There is only a default branch, so scroll state changes have no effect.
            switch (state) {
                default :
                    break;
            }
        }
    };

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onStartClick(v);
        }
    };

    final void onStartClick(View v) {
        // The flag is cleared before navigating, so it is already false when LoginActivity starts.
        LocalSettings.INSTANCE.setFirstLaunch(false);
        Intent intent = new Intent(getApplication(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only these fields are cleared. The pager and the button keep the references they were
        // given when the listeners were registered.
        pageChangeListener = null;
        startClickListener = null;
    }
}
