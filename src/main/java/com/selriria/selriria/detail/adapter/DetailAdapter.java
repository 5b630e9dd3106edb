/*
 * Supplies the three pages of a detail ViewPager: the main detail, redem and photo fragments, with
 * tab titles read once from string resources in the constructor. The pager calls getItem when it
 * has no fragment for a position yet, and getPageTitle for the tab labels. Positions 0, 1 and 2
 * map to the pages in the same order in both methods.
 */
package com.selriria.selriria.detail.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selriria.selriria.R;
import com.selriria.selriria.detail.MainDetailFragment;
import com.selriria.selriria.detail.PhotoDetailFragment;
import com.selriria.selriria.detail.RedemFragment;

public class DetailAdapter extends FragmentPagerAdapter {

    /**
     * Holds the fragment created by the latest getItem call, and getItem returns it.
     */
    private Fragment currentFragment = null;

    String title0;
    String title1;
    String title2;

    public DetailAdapter(Context context, FragmentManager fm) {
        super(fm);

        // Titles are resolved here, so the context is only needed during construction.
        title0 = context.getResources().getString(R.string.label_main_detail_parking);
        title1 = context.getResources().getString(R.string.label_main_redem_parking);
        title2 = context.getResources().getString(R.string.label_main_photo_parking);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                currentFragment = new MainDetailFragment();
                break;

            case 1:
                currentFragment = new RedemFragment();
                break;

            case 2:
                currentFragment = new PhotoDetailFragment();
                break;
        }

        return currentFragment;
    }

    @Override
    public int getCount() {
        // With a count of 3, the pager requests positions 0, 1 and 2.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return title0;
        } else if (position == 1) {
            return title1;
        } else if (position == 2) {
            return title2;
        } else {
            return getPageTitle(position);
        }
    }
}
