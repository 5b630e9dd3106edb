/*
 * Renders event parking entries as RecyclerView rows in the same way as
 * ListClusterEventParkingAdapter, with name, location, a start date and time in
 * GuidanceActivity.curTimezone, and an icon loaded asynchronously by Universal Image Loader. Here
 * the click listener does not come from the constructor; it is supplied later through setListener.
 * The shared ImageLoader is configured from the application instance, not from an Activity. Each
 * bind sets a row click handler that passes the bound item to onClickClusterEventItemHome.
 */
package com.selriria.selriria.view.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListClusterEventParkingHomeAdapter extends RecyclerView.Adapter<ListClusterEventParkingHomeAdapter.MyViewHolder> {

    private List<EventHomeItems> eventList = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * Null until setListener runs; setListener must be called before any row is tapped, because
     * the click handler calls it without a null check.
     */
    private ListClusterEventParkingListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView eventName, eventDesc, eventDate, eventTime;
        public RelativeLayout itemClick, item_bg;
        public ImageView icon;
        public ProgressBar loading;

        public MyViewHolder(View view) {
            super(view);
            eventName = (TextView) view.findViewById(R.id.event_parking_name);
            eventDesc = (TextView) view.findViewById(R.id.event_parking_desc);
            eventDate = (TextView) view.findViewById(R.id.event_parking_date);
            eventTime = (TextView) view.findViewById(R.id.event_parking_time);
            itemClick = (RelativeLayout) view.findViewById(R.id.itemClick);
            item_bg = (RelativeLayout) view.findViewById(R.id.item_bg);
            icon = (ImageView) view.findViewById(R.id.event_parking_icon);
            loading = (ProgressBar) view.findViewById(R.id.loading);
        }
    }

    /**
     * The ImageLoader singleton is initialised from SelririaApplication.sInstance, so the
     * application instance must exist before this adapter is built. The list is kept by reference.
     */
    public ListClusterEventParkingHomeAdapter(List<EventHomeItems> moviesList) {
        this.eventList = moviesList;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(SelririaApplication.sInstance));

    }

    /**
     * Returns the current listener, which is null if setListener has not been called.
     */
    public ListClusterEventParkingListener getListener() {
        return listener;
    }

    /**
     * The cast throws ClassCastException when the Activity does not implement
     * ListClusterEventParkingListener.
     */
    public void setListener(Activity activity) {
        listener = (ListClusterEventParkingListener) activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cluster_event_parking_item_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The list is read by reference, so changes made by the caller appear once the adapter is
        // notified.
        final EventHomeItems item = eventList.get(position);
        // A null entry is skipped and nothing is bound for that row.
        if (item != null) {
            holder.eventName.setText(item.getName());
            holder.eventDesc.setText(item.getLocationName() != null ? item.getLocationName(): "");

            // The flag is true for every default language except German and French, such as "en"
            // giving true and "fr" giving false; it selects the date format in
            // DateUtils.getShortDateValueEvent.
            boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
            boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
            boolean isLangUs = true;

            if (isLangDe || isLangFr) {
                isLangUs = false;
            }

            holder.eventDate.setText(DateUtils.getShortDateValueEvent(item.getStartTime(), GuidanceActivity.curTimezone, isLangUs));
            holder.eventTime.setText(DateUtils.getTimeValueEvent(item.getStartTime(), GuidanceActivity.curTimezone));
            if (item.getImage() != null) {
                // The progress bar stays visible until one of the loading callbacks below hides
                // it.
                holder.loading.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getImage(), holder.icon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    // On a failed or cancelled load the default event icon is set as the ImageView
                    // background and the spinner is hidden.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.loading.setVisibility(View.GONE);
                        holder.icon.setBackgroundResource(R.drawable.default_icon_event);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.loading.setVisibility(View.GONE);
                        holder.icon.setBackgroundResource(R.drawable.default_icon_event);
                    }
                });
            } else {
                // With no image URL no load starts; the default icon is shown at once.
                holder.loading.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.default_icon_event);
            }

            // The listener field is read when the tap happens, not at bind time, so calling
            // setListener after rows are bound still takes effect.
            holder.itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickClusterEventItemHome(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    /**
     * Implemented by the Activity passed to setListener.
     */
    public interface ListClusterEventParkingListener {
        void onClickClusterEventItemHome(EventHomeItems item);
    }
}
