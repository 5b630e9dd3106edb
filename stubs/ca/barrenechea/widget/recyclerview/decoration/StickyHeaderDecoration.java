// Stand-in for ca.barrenechea header-decor's StickyHeaderDecoration (not served here): a RecyclerView decoration that
// leaves room above the first row of each group (rows with equal getHeaderId next to each other) and draws that
// group's header there; the header of the group of the topmost visible row stays stuck at the top of the list until
// the next group's header pushes it up. One header view holder is kept per header id and bound to the row it heads.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter<RecyclerView.ViewHolder> mAdapter;
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstOfGroup(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        boolean stuckDrawn = false;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!stuckDrawn) {
                // The topmost row's group header sticks to the top.
                stuckDrawn = true;
                View header = getHeader(parent, position);
                int top = Math.max(parent.getPaddingTop(), rowTop(child) - header.getHeight());
                int nextTop = nextGroupHeaderTop(parent, i + 1, mAdapter.getHeaderId(position));
                if (nextTop != Integer.MIN_VALUE && nextTop < top + header.getHeight()) {
                    top = nextTop - header.getHeight();
                }
                drawHeader(c, parent, header, top);
            } else if (isFirstOfGroup(position)) {
                View header = getHeader(parent, position);
                drawHeader(c, parent, header, rowTop(child) - header.getHeight());
            }
        }
    }

    private boolean isFirstOfGroup(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    /**
     * Top of the header of the first visible row, from index start on, that starts a group other than headerId;
     * Integer.MIN_VALUE when there is none.
     */
    private int nextGroupHeaderTop(RecyclerView parent, int start, long headerId) {
        for (int i = start; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isFirstOfGroup(position)
                    && mAdapter.getHeaderId(position) != headerId) {
                return rowTop(child) - getHeader(parent, position).getHeight();
            }
        }
        return Integer.MIN_VALUE;
    }

    private static int rowTop(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return child.getTop() - params.topMargin + Math.round(child.getTranslationY());
    }

    private View getHeader(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mHeaderCache.put(headerId, holder);
        }
        mAdapter.onBindHeaderViewHolder(holder, position);

        View header = holder.itemView;
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getMeasuredWidth();
        int innerWidth = width - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = innerWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(innerWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec = params != null && params.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    private static void drawHeader(Canvas c, RecyclerView parent, View header, int top) {
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        header.draw(c);
        c.restore();
    }
}
