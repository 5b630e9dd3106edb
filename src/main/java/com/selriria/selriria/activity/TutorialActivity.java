/*
 * Shows a swipeable help tutorial of image pages with a page indicator and one button that either
 * advances or, on the last page, finishes. The page count depends on the device language: French
 * shows four pages and any other language five. isLang carries that choice into the button
 * handler, the page-change handler and the adapter. Finishing from the last page stores a flag in
 * shared preferences.
 */
package com.selriria.selriria.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Locale;

public class TutorialActivity extends SelririaActivity implements ViewPager.OnPageChangeListener {

    /**
     * Page count for non-French locales; the adapter maps positions 0 to 4 to one image each.
     */
    private static final int PageNumber = 5;
    /**
     * French locales stop one page earlier, so position 4, the QR code image, is never shown.
     */
    private static final int PageNumberInFr = 4;
    private boolean isLang;

    public static final String TutorialPreferencesName = "TutorialPreferencesName";
    public static final String TutorialKeySkiped = "TutorialKeySkiped";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        if(getActionBar() != null)
            getActionBar().setTitle(R.string.help);
        // Compares only the language code, so fr_FR and fr_CA both count as French.
        isLang = Locale.getDefault().getLanguage().equals("fr");
        setupView();
    }

    private void setupView() {

        String topPlaceholder = getString(R.string.welcome_to_application);
        String appName = getString(R.string.app_name);
        String formatString = String.format(topPlaceholder, appName);
        int appNameIndex = formatString.indexOf(appName);
        SpannableString spannableTitle = new SpannableString(formatString);
        spannableTitle.setSpan(new TextAppearanceSpan(this, R.style.AppTheme_TutorialAppName), appNameIndex, appName.length() + appNameIndex, 0);
        SpannableStringBuilder spBldr = new SpannableStringBuilder();
        spBldr.append(spannableTitle);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
                int currentIndex = viewPager.getCurrentItem();
                // The last page index is the count minus one: 4 in most locales, 3 in French. Only
                // there does the button save the flag and close; on any other page it moves one
                // page forward.
                if (currentIndex == (!isLang ? PageNumber - 1 : PageNumberInFr - 1)) {
                    // Mode 0 is Context.MODE_PRIVATE. apply() writes the flag asynchronously, so
                    // finishing right after does not wait for the disk.
                    SharedPreferences sp = getSharedPreferences(TutorialPreferencesName, 0);
                    sp.edit().putBoolean(TutorialKeySkiped, true).apply();
                    finish();
                    // finish() only schedules the close, so this analytics call still runs.
                    SelririaApplication.getContext().sendGAEvent("bouton", "Tuto_Start");
                } else {
                    viewPager.setCurrentItem(currentIndex + 1);
                }
            }
        });

        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter();
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        CirclePageIndicator circlePageIndicator =(CirclePageIndicator) findViewById(R.id.page_indicator);
        circlePageIndicator.setRadius(7);
        circlePageIndicator.setFillColor(ContextCompat.getColor(this,R.color.tutorial_page_indicator_current_page));
        circlePageIndicator.setPageColor(ContextCompat.getColor(this,android.R.color.darker_gray));
        circlePageIndicator.setStrokeColor(ContextCompat.getColor(this,android.R.color.transparent));
        circlePageIndicator.setStrokeWidth(8);
        circlePageIndicator.setViewPager(viewPager);
        // The listener goes through the indicator, which makes itself the pager's listener in
        // setViewPager and forwards page events. Setting a listener on the pager directly would
        // replace the indicator's.
        circlePageIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Labels the button "start" on the last page and "next" on any other, using the same
        // last-page test as the click handler.
        int textResource = position == (!isLang ? PageNumber - 1 : PageNumberInFr - 1) ? R.string.start : R.string.next;
        TextView button = (TextView) findViewById(R.id.button);
        button.setText(textResource);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds pages on demand; ViewPager keeps the pages near the current one and calls destroyItem
     * to drop the rest.
     */
    private class ScreenSlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return !isLang ? PageNumber : PageNumberInFr;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand, as PagerAdapter
            // expects instantiateItem to do.
            View view = View.inflate(TutorialActivity.this, R.layout.tutorial_page, null);

            setupView(view, position);
            container.addView(view);
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough to
            // match a view to its key.
            return view == object;
        }

        private void setupView(View view, int position) {
            // Stays 0 for any position outside 0 to 4; getCount keeps positions within that range.
            int drawableResourceId = 0;
            switch (position) {
                case 0:
                    drawableResourceId = R.drawable.main_tutorial;
                    break;
                case 1:
                    drawableResourceId = R.drawable.duration_tutorial;
                    break;
                case 2:
                    drawableResourceId = R.drawable.options_tutorial;
                    break;
                case 3:
                    drawableResourceId = R.drawable.navi_tutorial;
                    break;
                case 4:
                    drawableResourceId = R.drawable.qr_tutorial;
                    break;
                default:
                    break;
            }


            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            // Picasso loads the drawable into the image view, with the request tied to the
            // application context rather than the activity.
            Picasso.with(SelririaApplication.getContext()).load(drawableResourceId).into(imageView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            imageView.setLayoutParams(params);
            imageView.requestLayout();

        }


    }


}
