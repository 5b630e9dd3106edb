/*
 * onMeasure lays out nothing. It fetches a view for each adapter position from the recycler,
 * measures it, adds its size along the scroll axis and keeps the largest size across that axis,
 * then recycles it, so the measured size covers every row. Auto-measure is turned off so that
 * RecyclerView calls this onMeasure instead of its own measuring. Every item gets a view during
 * measuring, so the cost grows with the item count.
 */
package com.selriria.selriria.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that sizes the list to hold all its rows (the sum of their heights, or
 * widths when horizontal), for a short list placed inside a scrolling screen.
 */
public class FixedHeightLayoutManager extends LinearLayoutManager {

    public FixedHeightLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // A vertical list gives each row the parent's width spec, less padding and margins,
            // with no limit on height; a horizontal list does the reverse.
            int childWidthSpec = getOrientation() == VERTICAL
                    ? getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
                    getPaddingLeft() + getPaddingRight() + p.leftMargin + p.rightMargin, p.width, false)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getOrientation() == VERTICAL
                    ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.getMode(heightSpec),
                    getPaddingTop() + getPaddingBottom() + p.topMargin + p.bottomMargin, p.height, false);
            view.measure(childWidthSpec, childHeightSpec);
            int childWidth = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int childHeight = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            if (getOrientation() == VERTICAL) {
                height += childHeight;
                width = Math.max(width, childWidth);
            } else {
                width += childWidth;
                height = Math.max(height, childHeight);
            }
            // Hands the view back to the recycler so it is not left detached and can be reused.
            recycler.recycleView(view);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // The cross-axis size follows the parent's spec whenever that spec is not unspecified. For
        // example, an exact width of 360 px wins over a widest row of 300 px, and only an
        // unspecified spec keeps the computed value.
        if (getOrientation() == VERTICAL && View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthSpec);
        } else if (getOrientation() == HORIZONTAL && View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
