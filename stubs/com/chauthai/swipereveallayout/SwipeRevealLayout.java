// Stand-in for chauthai's SwipeRevealLayout (swipe-reveal-layout, not served here): a ViewGroup of two children. The
// last child is the main view, filling the layout; the first is the secondary view, laid at the right edge behind it.
// A horizontal swipe slides the main view left (at most the secondary view's width) to reveal the secondary view; on
// release it settles open when more than half is revealed, else closed. close(boolean) slides it back.
// It takes no attributes of its own in XML.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    private static final int SETTLE_DURATION_MS = 200;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    private boolean mDragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void close(boolean animation) {
        View main = getMainView();
        if (main == null) {
            return;
        }
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(0).setDuration(SETTLE_DURATION_MS);
        } else {
            main.setTranslationX(0);
        }
    }

    private View getMainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getSecondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getRevealWidth() {
        View secondary = getSecondaryView();
        return secondary != null ? secondary.getWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
            width = Math.max(width, child.getMeasuredWidth());
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Both children take the full inner height; the main view also the full inner width.
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int exactHeight = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        View main = getMainView();
        View secondary = getSecondaryView();
        if (secondary != null) {
            secondary.measure(MeasureSpec.makeMeasureSpec(Math.min(secondary.getMeasuredWidth(), innerWidth),
                    MeasureSpec.EXACTLY), exactHeight);
        }
        if (main != null) {
            main.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        View secondary = getSecondaryView();
        if (secondary != null) {
            secondary.layout(right - secondary.getMeasuredWidth(), top, right, top + secondary.getMeasuredHeight());
        }
        View main = getMainView();
        if (main != null) {
            main.layout(left, top, left + main.getMeasuredWidth(), top + main.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = getMainView();
        if (main == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || checkDragStart(ev)) {
                    float translation = mDownTranslation + ev.getX() - mDownX;
                    main.setTranslationX(Math.max(-getRevealWidth(), Math.min(0, translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float target = -main.getTranslationX() > getRevealWidth() / 2f ? -getRevealWidth() : 0;
                    main.animate().translationX(target).setDuration(SETTLE_DURATION_MS);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        View main = getMainView();
        if (main != null) {
            main.animate().cancel();
        }
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownTranslation = main != null ? main.getTranslationX() : 0;
        mDragging = false;
    }

    /**
     * A move further sideways than the touch slop, and more sideways than up or down, starts a drag; the parent
     * (a list) then no longer takes the touch for scrolling.
     */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (!mDragging && dx > mTouchSlop && dx > dy && getSecondaryView() != null) {
            mDragging = true;
            // Continue from here, so the main view does not jump by the slop.
            mDownX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }
}
