/*
 * Shows two pages in a ViewPager: page 0 is titled Help and page 1 Terms of Service. Each page
 * inflates information_content_view and loads a fixed URL into its WebView. An analytics screen
 * name is sent for page 0 at creation and again each time a page is selected. The adapter also has
 * selectLangFile, which picks a localized asset file name with an English fallback.
 */
package com.selriria.selriria.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Help and terms of service pages, shown in a view pager
 */
public class InformationActivity extends SelririaActivity {
    /**
     * Returned by getCount, so the only positions are 0 and 1.
     */
    private static final int PageNumber = 2;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page 0 is shown first and is tagged here, because the page-change listener below reacts
        // only to later selections.
        tagForScreenPosition(0);
        setContentView(R.layout.activity_information);
        ViewPager vp = (ViewPager) findViewById(R.id.view_pager);
        vp.setAdapter(new ScreenSlidePagerAdapter());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tagForScreenPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setTabIndicatorColorResource(R.color.selriria_icon_colors);
    }

    private void tagForScreenPosition(final int position) {
        // Any non-zero position is reported as "Information".
        SelririaApplication.getContext().sendGAScreenName(position == 0 ? "Help" : "Information");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class ScreenSlidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PageNumber;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand below, as PagerAdapter
            // requires.
            View view = View.inflate(InformationActivity.this, R.layout.information_content_view, null);

            setupView(view, position);

            container.addView(view);
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem casts the key back to a View.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the help title; any other position gets the terms title.
            return getString(position == 0 ? R.string.help : R.string.tos);
        }

        private void setupView(final View view, final int position) {
            // Only position 0 gets the document URL; every other position loads the English help
            // page.
            if (position == 0) {
                ((WebView) view.findViewById(R.id.web_view)).loadUrl("https://docs.google.com/document/d/1jRT-pSMfB2DjSmynHfG5B2_KeVSwrw90cboT4ba49RI/pub");
            } else {
                ((WebView) view.findViewById(R.id.web_view)).loadUrl("http://www.appsite.example/v2/site/help.php?lang=en");
            }

        }

        private String selectLangFile(final int position) {
            // Builds "PRKInformation-" or "PRKTos-" followed by the language and ".html". For
            // example, position 1 with language "fr" gives "PRKTos-fr.html", or "PRKTos-en.html"
            // when no such asset exists.
            String path = "PRK" + (position == 0 ? "Information" : "Tos") + "-";
            String extension = ".html";
            String target = path + Locale.getDefault().getLanguage() + extension;
            try {
                // Lists only the root of the assets folder; a name matches only if it is exactly
                // equal, and an IOException also leads to the English name.
                String[] fileNames = getResources().getAssets().list("");
                for (String fileName : fileNames) {
                    if (fileName.equals(target)) {
                        // currently selected language has translation, we're good
                        return target;
                    }
                }
            } catch (IOException e) {
                // ignored, the english file is used instead
            }
            // fallback to english
            return path + "en" + extension;
        }
    }
}
