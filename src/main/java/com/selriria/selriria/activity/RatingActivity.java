/*
 * Turns a tariff string from the intent into one ViewPager page per day it covers. Each page
 * carries the street name, pressure, option, start time and end time. parseTariff splits the
 * string, counts the days from the start day to the end day with calculateLenghtWeek, and names
 * each page with returnStrDay. The pages feed a ListRatingTariffAdapter shown with a
 * CircleIndicator. The title follows the selected page, and the arrow buttons step through the
 * pages.
 */
package com.selriria.selriria.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.view.adapters.ListRatingTariffAdapter;
import com.selriria.selriria.view.model.RatingTariffItems;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class RatingActivity extends SelririaActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys for the tariff string, the pressure value and the street name.
     */
    public static String KEY_PASS_RATING_TARIFF = "KEY_PASS_RATING_TARIFF";
    public static String KEY_PASS_RATING_TARIFF_PRESSURE = "KEY_PASS_RATING_TARIFF_PRESSURE";
    public static String KEY_PASS_RATING_STREET_NAME = "KEY_PASS_RATING_STREET_NAME";

    private String tariff;
    /**
     * Replaced by the extra whenever extras exist, so it becomes null if those extras carry no
     * street name.
     */
    private String streetName = "";
    private int pressure;

    private CircleIndicator indicator;
    private ViewPager viewPager;
    private ImageView btn_back, btn_prev, btn_next;
    private TextView txt_nodata, txt_title;
    private ListRatingTariffAdapter adapter;
    /**
     * Three-letter day codes, compared with the start-day and end-day fields of the tariff string.
     */
    private String MON = "MON", TUE = "TUE", WED = "WED", THU = "THU", FRI = "FRI",
            SAT = "SAT", SUN = "SUN";
    private List<RatingTariffItems> lstData = new ArrayList<RatingTariffItems>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_tariff);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txt_nodata = (TextView) findViewById(R.id.txt_nodata);
        txt_title = (TextView) findViewById(R.id.txt_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_prev = (ImageView) findViewById(R.id.btn_prev);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        indicator = (CircleIndicator) findViewById(R.id.indicator);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingActivity.this.finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null && lstData != null && !lstData.isEmpty()) {
                    int next = viewPager.getCurrentItem() + 1;
                    if (next <= lstData.size()) {
                        viewPager.setCurrentItem(next);
                    }
                }
            }
        });
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back stops at the first page.
                int prev = viewPager.getCurrentItem() - 1;
                if (prev >= 0) {
                    viewPager.setCurrentItem(prev);
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tariff = extras.getString(RatingActivity.KEY_PASS_RATING_TARIFF);
            streetName = extras.getString(RatingActivity.KEY_PASS_RATING_STREET_NAME);
            // getInt returns 0 when no pressure was passed.
            pressure = extras.getInt(RatingActivity.KEY_PASS_RATING_TARIFF_PRESSURE);
            Log.v("TEST", "tariff: " + tariff);
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        parseTariff();
    }

    private void parseTariff() {
        // A missing tariff, or one containing "None", gives no pages and shows the no-data text.
        // Otherwise the text between the first "tariff" and any later one has its slashes removed
        // and is split on "_". At least five fields are needed: option, start day, end day, start
        // time and end time.
        if (tariff != null && !tariff.contains("None")) {
            String[] temp = tariff.split("tariff");
            if (temp.length > 1) {
                temp = temp[1].replace("/", "").split("_");
                if (temp.length > 4) {
                    // len is the forward day distance, wrapping past Sunday, and the loop is inclusive. MON to FRI gives
                    // len 4, which makes five pages, MONDAY through FRIDAY.
                    int len = calculateLenghtWeek(temp[1], temp[2]);
                    // Worked example: the fields opt, SAT, MON, a, b give index 5 and len (0 - 5 +
                    // 7) % 7 = 2. The loop then makes three pages named from index % 7 = 5, 6, 0,
                    // which are SATURDAY, SUNDAY and MONDAY, each with start time a and end time
                    // b.
                    int index = returnIndexDay(temp[1]);

                    for (int i = 0; i <= len; i++) {
                        RatingTariffItems item = new RatingTariffItems();
                        item.setEndTime(temp[4]);
                        item.setStartTime(temp[3]);
                        item.setOption(temp[0]);
                        item.setName(streetName);
                        item.setId(returnStrDay(index % 7));
                        item.setPressure(pressure);
                        index++;

                        lstData.add(item);
                    }
                }
            }
        }
        if (lstData != null && !lstData.isEmpty()) {
            notifyDataChanged(true);

            txt_nodata.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            // The title starts with the first page's day name, and onPageSelected keeps it in step
            // afterwards.
            txt_title.setText(lstData.get(0).getId());
        } else {
            txt_nodata.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    private void notifyDataChanged(boolean isNew) {
        if (isNew) {
            // A new adapter is built over lstData. The indicator is attached after the adapter so
            // it reflects the page count, and this activity is registered for page changes so it
            // can update the title.
            adapter = new ListRatingTariffAdapter(lstData, this);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            viewPager.setOnPageChangeListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps 0 to 6 onto MONDAY through SUNDAY. The caller passes index % 7, so the MONDAY default
     * only covers values outside that range.
     */
    private String returnStrDay(int index) {
        String strDay = "MONDAY";
        switch (index) {
            case 0:
                strDay = "MONDAY";
                break;
            case 1:
                strDay = "TUESDAY";
                break;
            case 2:
                strDay = "WEDNESDAY";
                break;
            case 3:
                strDay = "THURSDAY";
                break;
            case 4:
                strDay = "FRIDAY";
                break;
            case 5:
                strDay = "SATURDAY";
                break;
            case 6:
                strDay = "SUNDAY";
                break;
        }
        return strDay;
    }

    /**
     * Any code other than the seven listed, including a lowercase one, gives 0, the same as MON.
     */
    private int returnIndexDay(String day) {
        int ret = 0;
        if (day.equals(MON)) {
            ret = 0;
        } else if (day.equals(TUE)) {
            ret = 1;
        } else if (day.equals(WED)) {
            ret = 2;
        } else if (day.equals(THU)) {
            ret = 3;
        } else if (day.equals(FRI)) {
            ret = 4;
        } else if (day.equals(SAT)) {
            ret = 5;
        } else if (day.equals(SUN)) {
            ret = 6;
        }
        return ret;
    }

    private int calculateLenghtWeek(String day1, String day2) {
        int index1 = returnIndexDay(day1);
        int index2 = returnIndexDay(day2);
        // Adding 7 before the modulo keeps the result between 0 and 6 when the end day comes
        // earlier in the week. Equal start and end days give 0, which makes a single page.
        return (index2 - index1 + 7) % 7;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the selected position. It indexes lstData directly because the adapter was built
        // from that same list.
        txt_title.setText(lstData.get(arg0).getId());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
