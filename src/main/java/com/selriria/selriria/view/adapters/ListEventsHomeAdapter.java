/*
 * A ViewPager adapter that builds one ItemEventsHomeList page for each EventHomeItems entry. In
 * instantiateItem it fills the page with the entry at that position and adds it to the pager, and
 * the page view itself serves as the key object that destroyItem removes and isViewFromObject
 * matches by identity.
 */
package com.selriria.selriria.view.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selriria.selriria.view.ItemEventsHomeList;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.List;

public class ListEventsHomeAdapter extends PagerAdapter {

    private List<EventHomeItems> lstData = new ArrayList<>();
    private ItemEventsHomeList item;
    private Activity activity;

    /**
     * The list is kept by reference; getCount reads its current size.
     */
    public ListEventsHomeAdapter(List<EventHomeItems> lstData, Activity act) {
        this.activity = act;
        this.lstData = lstData;
    }



    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        // A new page view is built every time the pager asks for one. The field keeps only the
        // most recent page.
        item = new ItemEventsHomeList(activity, activity);
        try {
        // If addData throws, the stack trace is printed and the page is still added to the pager,
        // showing whatever the view holds.
        item.addData(lstData.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ViewPager) collection).addView(item, 0);
        return item;

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity decides whether a
        // view and a key match.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state across configuration changes.
        return null;
    }

}
