/*
 * A ViewPager adapter that builds one ItemRatingTariffList page for each RatingTariffItems entry.
 * Each new page is filled with the entry at its position and added to the pager, and the page view
 * itself is the key that destroyItem removes and isViewFromObject compares by identity.
 */
package com.selriria.selriria.view.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selriria.selriria.view.ItemRatingTariffList;
import com.selriria.selriria.view.model.RatingTariffItems;

import java.util.ArrayList;
import java.util.List;

public class ListRatingTariffAdapter extends PagerAdapter {

    private List<RatingTariffItems> lstData = new ArrayList<>();
    private ItemRatingTariffList item;
    private Activity activity;

    /**
     * Holds the caller's list by reference; the page count follows its size.
     */
    public ListRatingTariffAdapter(List<RatingTariffItems> lstData, Activity act) {
        this.activity = act;
        this.lstData = lstData;
    }



    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        // A fresh page view is created for each request; the field only remembers the last one.
        item = new ItemRatingTariffList(activity, activity);
        try {
        // Any exception from addData is printed, and the page is added to the pager anyway.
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
        // Page and key are the same object, so identity is enough to match them.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // A null return means no adapter state is saved or restored.
        return null;
    }

}
