// Stand-in for ca.barrenechea header-decor's StickyHeaderAdapter (not served here): what StickyHeaderDecoration asks of
// an adapter. Consecutive rows with the same header id form one group under one header.
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
