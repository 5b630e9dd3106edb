/*
 * Renders one event row of a home list and reports every user action in it to the hosting
 * Activity, which acts as the ItemEventListener. The constructor inflates and binds the views.
 * addData fills in the title, the start date and time, and the event image, then wires up the
 * move-location button and a touch handler on view_interface. That handler tells an upward swipe,
 * which hides the list, from a short tap, which opens the event's details. Times are shown in the
 * zone from GuidanceActivity.getTimeZoneId().
 */
package com.selriria.selriria.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.view.model.EventHomeItems;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ItemEventsHomeList extends RelativeLayout {

    private final TextView txt_title_events;
    private final TextView txt_time;
    private final TextView txt_place;
    private final View view_interface;
    private final ImageView event_parking_icon;
    private final ImageView iconLocation;
    private final ImageView icMoveLocationEvent;

    private final ItemEventListener listener;

    private ProgressBar loading;
    private final ImageLoader imageLoader;
    private final int range;

    private float upX, upY;
    private float downX, downY;
    float y1;
    float y2;
    private long startTime = 0;
    private long endTime = 0;

    public ItemEventsHomeList(Context context, Activity activity) {
        super(context);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_lst_events, this, true);

        txt_title_events = (TextView) findViewById(R.id.txt_title_events);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_place = (TextView) findViewById(R.id.txt_place);
        view_interface = findViewById(R.id.view_interface);
        event_parking_icon = (ImageView) findViewById(R.id.event_parking_icon);

        iconLocation = (ImageView) findViewById(R.id.iconLocation);
        icMoveLocationEvent = (ImageView) findViewById(R.id.icMoveLocationEvent);

        // The callback reads listener only when the icon is tapped, so the assignment further down
        // has already run by then.
        iconLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCloseEventAfterChosen();
            }
        });

        loading = (ProgressBar) findViewById(R.id.loading);

        // The Activity must implement ItemEventListener, or this cast throws ClassCastException
        // and the row cannot be built.
        listener = (ItemEventListener) activity;

        // ImageLoader is a process-wide singleton, and init is called with a default configuration
        // built from the Activity each time a row is created.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

        range = (int) getResources().getDimension(R.dimen._20sdp);

    }

    public void addData(final EventHomeItems items) throws Exception {

        if (items != null) {

            // The name is parsed as HTML, so any tags in it render as formatting instead of
            // appearing as text.
            txt_title_events.setText(Html.fromHtml(items.getName()));

            boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
            boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
            SimpleDateFormat outputFormat;
            if (isLangDe || isLangFr) {
                outputFormat = new SimpleDateFormat("HH:mm");
            } else {
                outputFormat = new SimpleDateFormat("hh:mm a");
            }

            outputFormat.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));

            // DateUtils formats the date and the time separately in the same zone, and the two
            // parts are joined with one space.
            txt_time.setText(DateUtils.getDateValueEvent(items.getStartTime(), TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())) + " " + DateUtils.getTimeValueEvent(items.getStartTime(), TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())));

            // Without an image URL, the default event icon is shown at once and the spinner is
            // hidden. With a URL, the listener below does the same on failure or cancellation, and
            // on success it only hides the spinner.
            if (items.getImage() != null) {
                imageLoader.displayImage(items.getImage(), event_parking_icon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                        loading.setVisibility(View.GONE);
                        event_parking_icon.setBackgroundResource(R.drawable.default_icon_event);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        loading.setVisibility(View.GONE);
                        event_parking_icon.setBackgroundResource(R.drawable.default_icon_event);
                    }
                });
            } else {
                loading.setVisibility(View.GONE);
                event_parking_icon.setBackgroundResource(R.drawable.default_icon_event);
            }

        }

        // This is registered outside the null check, so it passes on whatever items was given,
        // null included.
        icMoveLocationEvent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMoveCurrentEventLocation(items);
            }
        });

        view_interface.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture,
                // including the ACTION_UP that decides between swipe and tap.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upY = event.getY();

                        // A positive deltaY means the finger was lifted higher than where it
                        // touched down.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // A 100-pixel threshold separates a swipe from a tap. Down at y=400 and up
                        // at y=250 gives deltaY=150, an upward swipe that hides the list. Up at
                        // y=350 gives 50, a tap that opens the details. A downward swipe past the
                        // threshold does nothing.
                        if (Math.abs(deltaY) > 100) {
                            // swipe detected
                            if (deltaY > 0) {
                                listener.onHideEventList();
                                return true;
                            }
                        } else {
                            listener.onClickForDetailEvents(items);
                        }


                        return false;

                }
                // ACTION_MOVE and all other actions are ignored.
                return false;
            }
        });

    }

    /**
     * These are the callbacks the hosting Activity implements; each one is invoked by a user
     * action inside a row.
     */
    public interface ItemEventListener {
        void onHideEventList();

        void onClickForDetailEvents(EventHomeItems items);

        void onCloseEventAfterChosen();

        void onMoveCurrentEventLocation(EventHomeItems item);
    }

}
