/*
 * Lets a finger that lands in the left strip, edgeWidth pixels wide, switch the activated state of
 * the first child of each SmarterLinearLayout row it drags across in the enclosing RecyclerView.
 * dispatchTouchEvent sends edge touches to onDragDown, which starts the drag, stops the parent
 * from intercepting and toggles the row under the finger, and to onDragMove, which toggles each
 * further row the finger enters. Touches outside the strip go through normal dispatch. The
 * dragging flag is static, so every instance sees the same drag, while activeLayout keeps the row
 * under the finger from being toggled again on each move. The parent must be a RecyclerView with a
 * LinearLayoutManager, because both drag handlers cast to these types.
 */
package com.lanvavia.nnyc.module.customeword.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvavia.nnyc.R;

public class SmarterLinearLayout extends LinearLayout{
    /**
     * Callback told when a drag switches a row's first child on or off.
     */
    public interface ActivationListener{
        void onActivated();
        void onDeactivated();
    }
    private int headId;
    private int contentId;
    private View headView;
    private View contentView;
    private final int stateCount = 2;
    /**
     * Default resource id passed to getResourceId, returned when an id attribute holds no resource
     * reference.
     */
    private final int noId = -1;
    /**
     * Width in pixels of the left strip where touches are handled as a drag; read from the third
     * styleable attribute, 0 when absent.
     */
    private int edgeWidth;
    /**
     * Row last toggled during the current gesture; compared by identity, so moves that stay inside
     * the same row do not flip it back and forth.
     */
    private View activeLayout = null;
    private float downRawX;
    private float downRawY;
    /**
     * Static, so shared by all instances: set by a down inside the edge strip, cleared by any up
     * or cancel, whether inside or outside the strip.
     */
    private static boolean dragging = false;
    private ActivationListener listener;
    public SmarterLinearLayout(Context context) {
        this(context,null);
    }

    public SmarterLinearLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SmarterLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs,defStyleAttr);

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SmarterLinearLayout,
                defStyleAttr,0
        );
        try {
            int size = a.getIndexCount();
            for (int i = 0; i < size; i++) {
                // getIndex gives a position in R.styleable.SmarterLinearLayout: 0 is read as
                // the head id, 1 as the content id and 2 as the edge width. Attributes absent from
                // the XML are skipped, so their fields keep 0.
                int flag = a.getIndex(i);
                if (flag == 0) {
                    headId = a.getResourceId(flag,noId);
                } else if (flag == 1) {
                    contentId = a.getResourceId(flag,noId);
                } else if (flag == 2) {
                    edgeWidth = (int) a.getDimension(flag,0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
        headView = findViewById(headId);
        contentView = findViewById(contentId);
    }

    /**
     * Never intercepts, so children keep receiving touches that dispatchTouchEvent passes on
     * outside the edge strip.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressWarnings("AlibabaSwitchStatement")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Edge touches are consumed here and never reach children; e.g. with edgeWidth 40, a touch
        // at x 12 is handled as a drag while x 60 dispatches normally.
        if (ev.getX() < edgeWidth) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onDragDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDragMove(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // Lets the RecyclerView intercept and scroll again once the drag ends.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return true;
        } else {
            // An up or cancel that lands outside the strip still ends the drag, so a finger that
            // slid out of the strip does not leave dragging set.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Finds the visible row whose top-to-bottom span contains the finger and toggles it only if it
     * differs from activeLayout, notifying that row's own listener.
     */
    private void onDragMove(MotionEvent ev) {
        if (dragging) {
            // Subtracting the parent's screen top puts y in the same frame as the children's
            // getTop and getBottom; e.g. raw y 900 with the parent at 300 gives 600.
            float y = ev.getRawY() - getHead();
            RecyclerView parent = (RecyclerView) getParent();
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            int childStart = manager.findFirstVisibleItemPosition();
            int childEnd = manager.findLastVisibleItemPosition();
            for (int i = childStart; i <= childEnd; i++) {
                // getChildAt takes an index among attached children, so the adapter position is
                // offset by the first visible position.
                View view = manager.getChildAt(i - childStart);
                if (view instanceof SmarterLinearLayout) {
                    if (((SmarterLinearLayout) view).getTop() <= y
                            && ((SmarterLinearLayout) view).getBottom() >= y) {
                        ActivationListener listener =
                                ((SmarterLinearLayout) view).getListener();
                        if (activeLayout != view) {
                            activeLayout = view;
                            toggleLayout(((SmarterLinearLayout) view),listener);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Flips the first child's activated flag first, then reports the new state to the given
     * listener, if there is one.
     */
    private void toggleLayout(SmarterLinearLayout view,ActivationListener listener) {
        if (view.getChildAt(0).isActivated()) {
            view.getChildAt(0).setActivated(false);
            if (listener == null) {
                return;
            }
            listener.onDeactivated();
        } else {
            view.getChildAt(0).setActivated(true);
            if (listener == null) {
                return;
            }
            listener.onActivated();
        }
    }

    /**
     * Starts a drag, records the down position in parent coordinates and toggles the row under it,
     * reporting through this layout's own listener via toggleChild.
     */
    private void onDragDown(MotionEvent ev) {
        if (ev.getX() < edgeWidth) {
            dragging = true;
            // Stops the RecyclerView from taking the following moves as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        downRawX = ev.getRawX();
        downRawY = ev.getRawY() - getHead();
        if (dragging) {
            RecyclerView parent = (RecyclerView) getParent();
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            int childStart = manager.findFirstVisibleItemPosition();
            int childEnd = manager.findLastVisibleItemPosition();
            for (int i = childStart; i <= childEnd; i++) {
                View view = manager.getChildAt(i - childStart);
                if (view instanceof SmarterLinearLayout) {
                    if (((SmarterLinearLayout) view).getTop() <= downRawY
                            && ((SmarterLinearLayout) view).getBottom() >= downRawY) {
                        // Recording the row here stops the first move over it from toggling it
                        // straight back.
                        activeLayout = view;
                        toggleChild(((SmarterLinearLayout) view));
                        break;
                    }
                }
            }
        }
    }


    /**
     * Reports the state the first child is about to take, then flips it; unlike toggleLayout, the
     * callback runs before the change and uses this instance's listener.
     */
    private void toggleChild(SmarterLinearLayout view) {
        if (view.getChildAt(0).isActivated()) {
            if (listener != null) {
                listener.onDeactivated();
            }
        } else {
            if (listener != null) {
                listener.onActivated();
            }
        }
        view.getChildAt(0).setActivated(!view.getChildAt(0).isActivated());
    }

    /**
     * Screen y of the parent's top edge, taken from the second element of getLocationOnScreen.
     */
    private float getHead() {
        ViewGroup parent = (ViewGroup) getParent();
        int[] coordinates = new int[2];
        parent.getLocationOnScreen(coordinates);
        return coordinates[1];
    }

    public ActivationListener getListener() {
        return listener;
    }

    public void setChangeListener(ActivationListener changeListener) {
        this.listener = changeListener;
    }
}
