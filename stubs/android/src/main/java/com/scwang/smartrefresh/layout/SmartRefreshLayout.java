// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): lays its content out plainly and loads more when the user pulls up at the end of the content.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike SmartRefreshLayout 1.x, nothing animates or follows the finger: the content never moves
 * with a pull, the header shows only while refreshing and the footer only while loading. XML
 * attributes such as srlEnableLoadMore are not read.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private int[] mPrimaryColors;
    private boolean mEnableLoadMore = true;
    private boolean mLoading;
    private boolean mRefreshing;
    private OnLoadMoreListener mLoadMoreListener;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDraggingUp;
    private boolean mDraggingDown;
    private OnRefreshListener mRefreshListener;
    private OnMultiPurposeListener mMultiPurposeListener;
    private RefreshState mState = RefreshState.None;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::autoLoadMoreIfAtEnd;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeader = sHeaderCreator != null
                ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        mRefreshFooter = sFooterCreator != null
                ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        if (mPrimaryColors != null) {
            mRefreshHeader.setPrimaryColors(mPrimaryColors);
            mRefreshFooter.setPrimaryColors(mPrimaryColors);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachExtra(mRefreshHeader.getView());
        attachExtra(mRefreshFooter.getView());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader.getView().getParent() == null) {
            attachExtra(mRefreshHeader.getView());
        }
        if (mRefreshFooter.getView().getParent() == null) {
            attachExtra(mRefreshFooter.getView());
        }
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    private void attachExtra(View view) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The first child that is neither the header nor the footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshHeader.getView() && child != mRefreshFooter.getView()) {
                return child;
            }
        }
        return null;
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        int[] colors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        // The header creator calls this while the header and footer are still being made.
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            // Both states are set at once, while the library first waits out a short finishing
            // animation before returning to None.
            setState(RefreshState.RefreshFinish);
            setState(RefreshState.None);
            requestLayout();
        }
        return this;
    }

    /** A pull down at the top of the content then refreshes. */
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    private boolean contentAtTop() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean canPullDown(float y) {
        return y - mDownY > mTouchSlop && mRefreshListener != null && !mRefreshing && !mLoading && contentAtTop();
    }

    /** Follows the pull: past the header's height a release refreshes. */
    private void moveHeader(float y) {
        int headerHeight = Math.max(1, mRefreshHeader.getView().getMeasuredHeight());
        int offset = Math.max(0, (int) (y - mDownY));
        if (mMultiPurposeListener != null) {
            mMultiPurposeListener.onHeaderMoving(mRefreshHeader, true, offset * 1f / headerHeight, offset, headerHeight, headerHeight * 2);
        }
        setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
    }

    private void releaseHeader() {
        if (mState == RefreshState.ReleaseToRefresh) {
            mRefreshing = true;
            setState(RefreshState.Refreshing);
            mRefreshListener.onRefresh(this);
        } else {
            setState(RefreshState.None);
        }
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            mRefreshFooter.setLoading(false);
            requestLayout();
        }
        return this;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Loading changes no RefreshState and tells the multi-purpose listener nothing. The library
     * instead passes through Loading and LoadFinish.
     */
    private void startLoadMore() {
        if (mLoading || mRefreshing || !mEnableLoadMore) {
            return;
        }
        mLoading = true;
        mRefreshFooter.setLoading(true);
        requestLayout();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /** Loads more on its own once a scrolled list reaches its end. */
    private void autoLoadMoreIfAtEnd() {
        View content = getContentView();
        if (content != null && content.canScrollVertically(-1)
                && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    // ---- touch: a pull up at the end of the content asks for more ----

    private boolean contentAtEnd() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDraggingUp = false;
                mDraggingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - ev.getY() > mTouchSlop && mEnableLoadMore && !mLoading && contentAtEnd()) {
                    mDraggingUp = true;
                } else if (canPullDown(ev.getY())) {
                    mDraggingDown = true;
                }
                break;
            default:
                break;
        }
        return mDraggingUp || mDraggingDown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - ev.getY() > mTouchSlop && mEnableLoadMore && !mLoading && contentAtEnd()) {
                    mDraggingUp = true;
                } else if (mDraggingDown || canPullDown(ev.getY())) {
                    mDraggingDown = true;
                    moveHeader(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDraggingDown) {
                    mDraggingDown = false;
                    releaseHeader();
                }
                if (mDraggingUp) {
                    mDraggingUp = false;
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDraggingUp = false;
                if (mDraggingDown) {
                    mDraggingDown = false;
                    setState(RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // ---- layout: content fills the layout; the footer takes the bottom while loading ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxContentHeight = 0;
        int maxContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child != mRefreshHeader.getView() && child != mRefreshFooter.getView()) {
                maxContentHeight = Math.max(maxContentHeight, child.getMeasuredHeight());
                maxContentWidth = Math.max(maxContentWidth, child.getMeasuredWidth());
            }
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = resolveSize(maxContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = resolveSize(maxContentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            int contentHeight = height - getPaddingTop() - getPaddingBottom();
            if (mLoading) {
                contentHeight -= mRefreshFooter.getView().getMeasuredHeight();
            }
            content.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l;
        int bottom = b - t - getPaddingBottom();
        View header = mRefreshHeader.getView();
        View footer = mRefreshFooter.getView();
        View content = getContentView();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        int headerHeight = header.getMeasuredHeight();
        // During a pull the header stays above the top edge, so nothing moves on screen until
        // onRefresh starts. The library drags the header and content down together.
        int headerTop = mRefreshing ? top : top - headerHeight;
        header.layout(left, headerTop, width - getPaddingRight(), headerTop + headerHeight);
        int footerHeight = footer.getMeasuredHeight();
        int footerTop = mLoading ? bottom - footerHeight : bottom;
        footer.layout(left, footerTop, width - getPaddingRight(), footerTop + footerHeight);
    }
}
