/*
 * Shows the detail of one event that arrives as JSON in the launching intent. onCreate stores the
 * raw string and wires the views and the image loader. onStart parses the string with Gson, loads
 * the image, fills the title and description, and attaches two link handlers.
 * checkDisplayDetailUrl shows or hides those links using the same priority the click handlers use.
 * openBrowserFromUrl turns a chosen link into a store or browser intent.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selriria.selriria.R;
import com.selriria.selriria.view.model.EventHomeItems;

public class DetailEventParkingActivity extends Activity {

    /**
     * Raw JSON from the intent extra. It stays null when the activity starts without extras, and
     * in that case onStart leaves every view as the layout defines it.
     */
    private String value;
    /**
     * Parsed event, rebuilt from value on each onStart and read later by the click listeners and
     * checkDisplayDetailUrl.
     */
    private EventHomeItems item;
    private TextView txt_title_event, txt_desc_event, txt_direct_website_event, txt_buy_ticket_event;
    private ImageView img_event_detail, btn_back;
    private ImageLoader imageLoader;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_event_parking_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("KEY_PASS_DATA_DETAIL_EVENT_PARKING");
        }

        img_event_detail = (ImageView) findViewById(R.id.img_event_detail);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        txt_direct_website_event = (TextView) findViewById(R.id.txt_direct_website_event);
        txt_buy_ticket_event = (TextView) findViewById(R.id.txt_buy_ticket_event);
        txt_title_event = (TextView) findViewById(R.id.txt_title_event);
        txt_desc_event = (TextView) findViewById(R.id.txt_desc_event);
        loading = (ProgressBar) findViewById(R.id.loading);


        // The loader singleton is configured here so it is ready before onStart first asks it to
        // display an image.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getActionBar returns null when the theme has no action bar, hence the check before
        // hiding it.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so parsing, text filling and
        // listener setup all repeat with the same string.
        if (value != null) {
            item = new Gson().fromJson(value, EventHomeItems.class);
            if (item != null) {
                if (item.getImage() != null) {
                    // The progress bar is left untouched while loading and hidden once the load
                    // completes, fails or is cancelled. An event without an image hides it at once
                    // in the else branch.
                    imageLoader.displayImage(item.getImage(), img_event_detail, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            loading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    loading.setVisibility(View.GONE);
                }
                txt_title_event.setText(item.getName());
                // A null description shows the none string resource instead of an empty view.
                txt_desc_event.setText(item.getDescription() != null ? item.getDescription() :
                        getResources().getString(R.string.none));
                // Visibility is decided before the listeners are attached. The listeners repeat
                // the same checks, so tapping a link with nothing to open hides it.
                checkDisplayDetailUrl();
                txt_direct_website_event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Priority is as follows: a non-empty Android link is opened as a store
                        // link, otherwise a non-empty web link opens in a browser, and with
                        // neither the button hides itself. Example: an empty actionAndroid with
                        // actionWeb set goes to the web branch.
                        if (item.getActionAndroid() != null) {
                            if (!item.getActionAndroid().isEmpty()) {
                                openBrowserFromUrl(item.getActionAndroid(), false);
                            } else if (item.getActionWeb() != null && !item.getActionWeb().isEmpty()) {
                                openBrowserFromUrl(item.getActionWeb(), true);
                            } else {
                                txt_direct_website_event.setVisibility(View.GONE);
                            }
                        } else if (item.getActionWeb() != null && !item.getActionWeb().isEmpty()) {
                            openBrowserFromUrl(item.getActionWeb(), true);
                        } else {
                            txt_direct_website_event.setVisibility(View.GONE);
                        }
                    }
                });
                txt_buy_ticket_event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buy link is always opened as a plain web URL.
                        if (item.getActionBuy() != null && !item.getActionBuy().isEmpty()) {
                            openBrowserFromUrl(item.getActionBuy(), true);
                        } else {
                            txt_buy_ticket_event.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }

    }

    /**
     * The website button is visible when either the Android link or the web link is non-empty. The
     * ticket button is visible only when the buy link is non-empty. Nothing changes while item is
     * null.
     */
    private void checkDisplayDetailUrl() {
        if (item != null) {
            if (item.getActionAndroid() != null) {
                if (!item.getActionAndroid().isEmpty()) {
                    txt_direct_website_event.setVisibility(View.VISIBLE);
                } else if (item.getActionWeb() != null && !item.getActionWeb().isEmpty()) {
                    txt_direct_website_event.setVisibility(View.VISIBLE);
                } else {
                    txt_direct_website_event.setVisibility(View.GONE);
                }
            } else if (item.getActionWeb() != null && !item.getActionWeb().isEmpty()) {
                txt_direct_website_event.setVisibility(View.VISIBLE);
            } else {
                txt_direct_website_event.setVisibility(View.GONE);
            }
            if (item.getActionBuy() != null && !item.getActionBuy().isEmpty()) {
                txt_buy_ticket_event.setVisibility(View.VISIBLE);
            } else {
                txt_buy_ticket_event.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Web links go straight into an ACTION_VIEW intent. For Android links, the text after the
     * first "id=" becomes a store details URI, and when that fails the raw link is opened instead.
     * Whenever no activity can handle the intent, GuidanceActivity.displayErrorEvent is called.
     */
    private synchronized void openBrowserFromUrl(String url, boolean isUrlWeb) {
        if (!isUrlWeb) {
            try {
                // Example: "details?id=abc" gives "abc". A link without "id=", or ending in it,
                // yields a one-element array because split drops trailing empty pieces, so index 1
                // throws and the catch below opens the link as given. With a second "id=", only
                // the text between the two is kept.
                String partId = url.split("id=")[1];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + partId));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    GuidanceActivity.displayErrorEvent(this);
                }
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException notFoundException) {
                    try {
                        GuidanceActivity.displayErrorEvent(this);
                    } catch (Exception displayException) {
                        displayException.printStackTrace();
                    }
                }
            }
        } else {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {
                try {
                    GuidanceActivity.displayErrorEvent(this);
                } catch (Exception displayException) {
                    displayException.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
