// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator): a row of tab titles from an adapter, with an indicator under the current one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's CommonNavigator, this stub builds its titles as soon as an adapter is set,
 * not when it is attached to a MagicIndicator. In scrolling mode it never scrolls to bring the
 * selected title into view.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    /** Titles share the width equally instead of scrolling. */
    private boolean mAdjustMode;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        if (mAdapter != null) {
            build();
        }
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        build();
    }

    private void build() {
        removeAllViews();
        mTitleContainer = null;
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (!(title instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams params = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView((View) title, params);
        }
        if (mAdjustMode) {
            addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        dispatchSelection();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator != null && mTitleContainer != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
                View title = mTitleContainer.getChildAt(i);
                bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            }
            // The indicator gets each title's plain bounds as a Rect, while the library passes its
            // own position data, which also holds the bounds of each title's content.
            mIndicator.onPositionDataProvide(bounds);
            mIndicator.onPageSelected(mCurrentIndex);
        }
    }

    private IPagerTitleView titleAt(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View child = mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    private void dispatchSelection() {
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            if (i == mCurrentIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE || positionOffset == 0f) {
            return;
        }
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        IPagerTitleView current = titleAt(position);
        IPagerTitleView next = titleAt(position + 1);
        boolean leftToRight = position >= mCurrentIndex;
        if (current != null) {
            current.onLeave(position, count, positionOffset, leftToRight);
        }
        if (next != null) {
            next.onEnter(position + 1, count, positionOffset, leftToRight);
        }
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        dispatchSelection();
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
