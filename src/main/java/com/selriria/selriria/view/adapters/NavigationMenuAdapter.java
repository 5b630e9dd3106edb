/*
 * A ListView adapter for the side navigation menu. Position 0 is a header row inflated from a
 * layout with extra icons, and every other row is a text row. getItemViewType and getViewTypeCount
 * declare these two view types so that the ListView only hands getView a recycled view of the same
 * kind. Every row, header or not, also gets its main icon from the item's getIconItemSrc.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.view.model.NavigationMenuItem;

import java.util.List;

public class NavigationMenuAdapter extends BaseAdapter {

    private final List<NavigationMenuItem> navigationMenuItems;
    private final Context mContext;
    /**
     * getViewTypeCount returns 2 for these two values. Any new type needs both constants kept in
     * step.
     */
    private static final int TYPE_VIEW_HEADER = 0, TYPE_VIEW_DEFAULT = 1;
    private static final int TYPE_ITEM_COUNT = 2;
    /**
     * When true, the header row also shows the item's third icon.
     */
    private final boolean isScaramento;

    public NavigationMenuAdapter(Context context, List<NavigationMenuItem> listItems, boolean isScaramento) {
        navigationMenuItems = listItems;
        mContext = context;
        this.isScaramento = isScaramento;
    }

    @Override
    public int getCount() {
        return navigationMenuItems.size();
    }

    @Override
    public Object getItem(int i) {
        return navigationMenuItems.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a header. Position 0 gives type 0, and positions 1, 2 and so
        // on give type 1.
        return (position == 0) ?  TYPE_VIEW_HEADER : TYPE_VIEW_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup view_group) {

        // A new row is inflated only when the ListView offers no view to reuse. Because view types
        // are declared, a reused view already has the right layout for this position.
        if(view == null)
        {
            LayoutInflater myLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout parameters from XML are not
            // applied.
            view = myLayoutInflater.inflate(getItemViewType(i) == TYPE_VIEW_HEADER
                    ? R.layout.side_menu_item_with_second_icon : R.layout.side_menu_item_with_text, null);
        }
        if(getItemViewType(i) == TYPE_VIEW_HEADER) {
            if(view != null){
                ImageView imageView = (ImageView)view.findViewById(R.id.navigation_second_icon);
                imageView.setImageResource(navigationMenuItems.get(i).getSecondaryIconItemSrc());
                // The third icon is set only when the flag is true; otherwise the layout's own
                // content for that view stays.
                if (isScaramento) {
                    ImageView sacramentoLogo = (ImageView) view.findViewById(R.id.navigation_third_icon);
                    sacramentoLogo.setImageResource(navigationMenuItems.get(i).getThirdIconItemSrc());
                }
            }
        } else {
            // Text rows must use a layout that contains navigation_item_text.
            TextView textView = (TextView)view.findViewById(R.id.navigation_item_text);
            textView.setText(navigationMenuItems.get(i).getMenuText());
        }
        if(view != null) {
            // Both layouts must contain navigation_item_icon, because this lookup runs for every
            // row type.
            ImageView imageView = (ImageView)view.findViewById(R.id.navigation_item_icon);
            imageView.setImageResource(navigationMenuItems.get(i).getIconItemSrc());
        }

        return view;
    }
}
