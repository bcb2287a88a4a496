/*
 * Runs a pull-to-refresh header for an AppBarLayout inside a CoordinatorLayout. While the bar is
 * fully expanded, downward nested scrolls grow pullDistance up to 200, scale a zoom view by up to
 * 1.5 and stretch the bar's bottom to match, and updateRefreshViews fades in a hint between 50 and
 * 150 and runs a frame animation past 150. When the nested scroll stops, finishPull either calls
 * the RefreshListener's onRefresh or animates the zoom back through animateRelease. The refreshing
 * flag, set only during that release animation, blocks pre-scroll handling and swallows flings.
 * bindViews looks the views up again on every layout pass.
 */
package com.lanvavia.nnyc.module.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.utils.ResourceUtils;

public class HeadZoomBehavior extends AppBarLayout.Behavior{
    public interface RefreshListener{
        void onPull();
        void onRefresh();
        void onReset();
    }
    /**
     * Cap on pullDistance; at the cap zoomScale reaches 1 + zoomFactor = 1.5.
     */
    private final float maxPullDistance = 200;
    private AnimationDrawable refreshAnimation;
    private final int animationDuration = 200;
    private View zoomView;
    private View refreshImageView;
    private TextView refreshTextView;
    /**
     * Between this and refreshReadyThreshold the hint fades in; a release past the ready value
     * starts a refresh.
     */
    private final float refreshStartThreshold = 50;
    private final float refreshReadyThreshold = 150;
    private int zoomViewHeight;
    private int appBarHeight;
    private final float zoomFactor  = 0.5f;
    private float zoomScale;
    private float pullDistance;
    /**
     * True from the start of animateRelease until its animation ends; while set, nested
     * pre-scrolls are ignored and flings are consumed.
     */
    private boolean refreshing = false;
    private int bottomOffset;
    private final int scaleDivisor = 2;
    private View topFrameLayout;
    private RefreshListener listener = null;

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY) {
        return handlePreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        // Lays the bar out first so the heights read in bindViews are the measured ones.
        boolean result = super.onLayoutChild(parent, abl, layoutDirection);
        bindViews(abl);
        return result;
    }

    private void bindViews(AppBarLayout abl) {
        abl.setClipChildren(false);
        appBarHeight = abl.getHeight();
        zoomView = abl.findViewById(R.id.discoverFrameLayout);
        zoomViewHeight = zoomView.getHeight();
        refreshImageView = abl.findViewById(R.id.discoverRefreshImageView);
        // The drawable is loaded once and reused across layout passes; the background is set again
        // only if something has replaced it.
        if (refreshAnimation == null) {
            refreshAnimation = (AnimationDrawable) refreshImageView.getContext().getResources().getDrawable(R.drawable.animation_refresh);
        }
        if (refreshImageView.getBackground() != refreshAnimation) {
            refreshImageView.setBackgroundDrawable(refreshAnimation);
        }
        refreshTextView = (TextView) abl.findViewById(R.id.discoverRefreshTextView);
        refreshTextView = (TextView) abl.findViewById(R.id.discoverRefreshTextView);
        topFrameLayout = abl.findViewById(R.id.discoverTopFramLayout);
        refreshTextView.setText(ResourceUtils.getString(R.string.dragToRefresh));
    }

    public boolean handlePreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY) {
        // Consuming flings while refreshing keeps a fling from moving the bar during the release
        // animation.
        return refreshing ?
                true :
                super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        if (!refreshing) {
            // Pull down (dy < 0) while fully expanded: subtracting the negative dy grows
            // pullDistance; e.g. 100 with dy -40 gives 140, scale 140/200*0.5+1 = 1.35, and with a
            // zoom height of 400 the bottom moves to appBarHeight + 200*0.35 = appBarHeight + 70.
            if (zoomView != null && dy < 0 && child.getBottom() >= appBarHeight) {
                pullDistance -= dy;
                pullDistance = Math.min(pullDistance, maxPullDistance);
                zoomScale = Math.max(1f, pullDistance / maxPullDistance * zoomFactor + 1);
                zoomView.setScaleX(zoomScale);
                zoomView.setScaleY(zoomScale);
                // Integer division halves the zoom height, since scaling about the view's centre
                // pushes its bottom edge down by half the growth.
                bottomOffset = appBarHeight + (int) ((zoomViewHeight / scaleDivisor) * (zoomScale - 1));
                child.setBottom(bottomOffset);
                updateRefreshViews();
            } else if (zoomView != null && dy > 0 && child.getBottom() >= appBarHeight && pullDistance > 0) {
                if (pullDistance - dy < 0) {
                    pullDistance = 0;
                } else {
                    pullDistance -= dy;
                }
                zoomScale = Math.max(1f,
                        pullDistance / maxPullDistance * zoomFactor + 1);
                zoomView.setScaleX(zoomScale);
                zoomView.setScaleY(zoomScale);
                bottomOffset = appBarHeight +
                        (int) ((zoomViewHeight / scaleDivisor) * (zoomScale - 1));
                child.setBottom(bottomOffset);
                topFrameLayout.setBottom(bottomOffset);
                updateRefreshViews();
            } else {
                // Any other scroll, including every scroll once pullDistance is 0 or the bar is
                // partly collapsed, gets the default AppBarLayout handling.
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
            }
        }
    }


    /**
     * onPull fires on every pull step. Alpha is (pull - 50) / 100, so a pull of 100 gives 0.5; at
     * or below 50 nothing changes, and exactly 150 matches neither branch.
     */
    private void updateRefreshViews() {
        if (listener != null) {
            listener.onPull();
        }
        if (pullDistance > refreshStartThreshold && pullDistance < refreshReadyThreshold) {
            refreshTextView.setAlpha((pullDistance - refreshStartThreshold) / (refreshReadyThreshold - refreshStartThreshold));
            refreshImageView.setAlpha((pullDistance - refreshStartThreshold) / (refreshReadyThreshold - refreshStartThreshold));
            refreshTextView.setText(R.string.dragToRefresh);
            if (refreshAnimation.isRunning()) {
                refreshAnimation.stop();
            }
        } else if (pullDistance > refreshReadyThreshold) {
            if (!refreshAnimation.isRunning()) {
                refreshAnimation.start();
            }
            refreshTextView.setText(R.string.releaseToRefresh);
            refreshTextView.setAlpha(1);
            refreshImageView.setAlpha(1);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Ending the nested scroll counts as releasing the pull; finishPull picks refresh or
        // reset.
        finishPull(abl);
    }

    private void finishPull(AppBarLayout abl) {
        // Past 150 with a listener, the header stays stretched until animateRelease is called;
        // without a listener, or below 150, it resets at once.
        if (pullDistance > 0 && !refreshing) {
            if (pullDistance > refreshReadyThreshold) {
                refreshTextView.setText(R.string.refreshingData);
                // refreshing
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    animateRelease(abl);
                }
            } else {
                animateRelease(abl);
            }
        }
    }

    /**
     * Hides the hint, zeroes pullDistance and animates the scale from zoomScale back to 1 over 200
     * ms; refreshing stays true until the end, when onReset fires.
     */
    public void animateRelease(AppBarLayout abl) {
        if (refreshAnimation.isRunning()) {
            refreshAnimation.stop();
        }
        refreshImageView.setAlpha(0);
        refreshTextView.setAlpha(0);
        refreshTextView.setText(R.string.dragToRefresh);
        refreshing = true;
        pullDistance = 0;
        ValueAnimator animator = ValueAnimator.ofFloat(zoomScale, 1f).setDuration(animationDuration);
        animator.addUpdateListener(animation -> {
            float scale = (Float) animation.getAnimatedValue();
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
            // Recomputes the bar's bottom each frame with the same formula as the pull, so bar and
            // zoom view shrink together.
            abl.setBottom(appBarHeight + (int) ((zoomViewHeight / scaleDivisor) * (scale - 1)));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onReset();
                }
                refreshing = false;
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }
}
