/*
 * Switches a frame between its layout children and three placeholders it builds itself: a centred
 * progress spinner, a retry text and an empty text. The placeholders are created and added as
 * extra children the first time setState runs, so until then every child from the layout is shown
 * as it is. Each later setState walks all children, showing the content children only for SUCCESS
 * and exactly one placeholder for any other state.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavia.nnyc.R;

/**
 * A container that shows its content (the children from the layout) when the state is SUCCESS, and a
 * loading indicator, a "tap to retry" failure text or an empty text in its place otherwise.
 * A tap on the failure text calls the {@link OnFailedClickListener}.
 */
public class NnycStateView extends FrameLayout {

    public enum State { LOADING, SUCCESS, FAILED, EMPTY }

    public interface OnFailedClickListener {
        void onFailedClick();
    }

    private State state = State.SUCCESS;
    private OnFailedClickListener failedViewOnClickListener;
    private View loadingView;
    private TextView failedView;
    private TextView emptyView;

    public NnycStateView(Context context) {
        this(context, null);
    }

    public NnycStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NnycStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        // A null state is treated as SUCCESS, so passing null brings the content back.
        this.state = state == null ? State.SUCCESS : state;
        updateViews();
    }

    public OnFailedClickListener getFailedViewOnClickListener() {
        return failedViewOnClickListener;
    }

    public void setFailedViewOnClickListener(OnFailedClickListener listener) {
        this.failedViewOnClickListener = listener;
    }

    private boolean isStateView(View child) {
        return child == loadingView || child == failedView || child == emptyView;
    }

    private void updateViews() {
        ensureStateViews();
        // Content children become INVISIBLE rather than GONE, so they keep being measured and the
        // frame keeps its size while a placeholder covers it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child)) {
                child.setVisibility(state == State.SUCCESS ? VISIBLE : INVISIBLE);
            }
        }
        loadingView.setVisibility(state == State.LOADING ? VISIBLE : GONE);
        failedView.setVisibility(state == State.FAILED ? VISIBLE : GONE);
        emptyView.setVisibility(state == State.EMPTY ? VISIBLE : GONE);
    }

    private void ensureStateViews() {
        // The spinner stands for all three placeholders, because they are created together, so a
        // second call adds nothing.
        if (loadingView != null) return;
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingView = new ProgressBar(getContext());
        addView(loadingView, center);

        failedView = new TextView(getContext());
        failedView.setId(R.id.reLoadTextView);   // the screens find the retry text by this id
        failedView.setText("加载失败，点击重试");
        failedView.setGravity(Gravity.CENTER);
        // The listener field is read at tap time, so setFailedViewOnClickListener works whether it
        // is called before or after the placeholders exist.
        failedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failedViewOnClickListener != null) {
                    failedViewOnClickListener.onFailedClick();
                }
            }
        });
        addView(failedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new TextView(getContext());
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
